/*
 * Holds one scale range of a style: two optional scale limits, a flag for whether line widths
 * follow the scale, and an ordered list of style layers. The limit values mean something only
 * while their enable flags are true; both flags start false, so a new display has no limits. Style
 * layers are read back by index in the order added.
 */
package com.raldelio.map.mobile.mapengine.style;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式在一段比例尺范围内的显示参数: the scale bounds, each applied only when enabled, and the
 * style layers drawn one over another in the order added.
 */
public class GeoDisplay {
	/**
	 * Both limit values stay 0 until set, so readers must check the flags before using them.
	 */
	private boolean bIsEnableMinDisplayScale = false;
	private boolean bIsEnableMaxDisplayScale = false;
	private float mMinDisplayScale;
	private float mMaxDisplayScale;
	private boolean bIsWidthChangeWithScale = false;
	private List<GeoStyleLayer> styleLayers = new ArrayList<GeoStyleLayer>();

	public boolean isEnableMinDisplayScale() { return bIsEnableMinDisplayScale; }

	public void setEnableMinDisplayScale(boolean enable) { this.bIsEnableMinDisplayScale = enable; }

	public boolean isEnableMaxDisplayScale() { return bIsEnableMaxDisplayScale; }

	public void setEnableMaxDisplayScale(boolean enable) { this.bIsEnableMaxDisplayScale = enable; }

	public float getMinDisplayScale() { return mMinDisplayScale; }

	public void setMinDisplayScale(float scale) { this.mMinDisplayScale = scale; }

	public float getMaxDisplayScale() { return mMaxDisplayScale; }

	public void setMaxDisplayScale(float scale) { this.mMaxDisplayScale = scale; }

	public boolean isWidthChangeWithScale() { return bIsWidthChangeWithScale; }

	public void setWidthChangeWithScale(boolean change) { this.bIsWidthChangeWithScale = change; }

	/**
	 * Appended without a duplicate check; the same layer added twice is drawn twice.
	 */
	public void addLayer(GeoStyleLayer layer) { styleLayers.add(layer); }

	public int getStyleLayerCount() { return styleLayers.size(); }

	/**
	 * Valid indexes run from 0 to getStyleLayerCount() - 1; outside that the list throws
	 * IndexOutOfBoundsException.
	 */
	public GeoStyleLayer getStyleLayer(int index) { return styleLayers.get(index); }
}
