/*
 * Settings bean for map text annotations: a display switch, optional minimum and maximum scale
 * bounds each guarded by its own enable flag, the factors hScale and vScale, text size, colors and
 * skew. GeoStyle.getAnnoIsVisible reads the switch and the bounds. The style loader fills fields
 * from XML attributes and leaves these defaults in place when an attribute is absent.
 */
package com.raldelio.map.mobile.mapengine.style;

import android.graphics.Color;

/**
 * 字体注记的显示参数
 */
public class GeoStyleAnno{
	/**
	 * Off by default, so annotations stay hidden unless the style file sets isEnableAnno to 1.
	 * GeoStyle.getAnnoIsVisible checks this before any bound.
	 */
	private boolean bIsDisplayAnno = false;
	private boolean bIsEnableMinDisplayScale = false;
	private boolean bIsEnableMaxDisplayScale = false;
	/**
	 * Read by GeoStyle.getAnnoIsVisible only when the matching enable flag is true, so the unset 0
	 * is otherwise ignored.
	 */
	private float mMinDisplayScale;
	private float mMaxDisplayScale;
	private float hScale = 1;
	private float vScale = 1;
	/**
	 * Used as is when the loader finds no annoSize attribute, whereas values read from attributes
	 * are first converted to pixels by dip2px.
	 */
	private float annoSize = 18;
	private int annoColor = Color.BLACK;
	/**
	 * 0 is a fully transparent color int on Android and is the default for both the border and
	 * background colors.
	 */
	private int annoBorderColor = 0;
	private int backColor = 0;
	private float  skewX = 0;
	private float  skewY = 0;

	public boolean getIsDisplayAnno() { return bIsDisplayAnno; }

	public void setIsDisplayAnno(boolean bIsDisplayAnno) { this.bIsDisplayAnno = bIsDisplayAnno; }

	public boolean getIsEnableMinDisplayScale() { return bIsEnableMinDisplayScale; }

	public void setIsEnableMinDisplayScale(boolean bIsEnableMinDisplayScale) { this.bIsEnableMinDisplayScale = bIsEnableMinDisplayScale; }

	public boolean getIsEnableMaxDisplayScale() { return bIsEnableMaxDisplayScale; }

	public void setIsEnableMaxDisplayScale(boolean bIsEnableMaxDisplayScale) { this.bIsEnableMaxDisplayScale = bIsEnableMaxDisplayScale; }

	public float getMinDisplayScale() { return mMinDisplayScale; }

	public void setMinDisplayScale(float mMinDisplayScale) { this.mMinDisplayScale = mMinDisplayScale; }

	public float getMaxDisplayScale() { return mMaxDisplayScale; }

	public void setMaxDisplayScale(float mMaxDisplayScale) { this.mMaxDisplayScale = mMaxDisplayScale; }

	public float gethScale() { return hScale; }

	public void sethScale(float hScale) { this.hScale = hScale; }

	public float getvScale() { return vScale; }

	public void setvScale(float vScale) { this.vScale = vScale; }

	public float getAnnoSize() { return annoSize; }

	public void setAnnoSize(float annoSize) { this.annoSize = annoSize; }

	public int getAnnoColor() { return annoColor; }

	public void setAnnoColor(int annoColor) { this.annoColor = annoColor; }
	
	public float getSkewX() { return skewX; }

	public void setSkewX(float skewX) { this.skewX = skewX; }
	
	public float getSkewY() { return skewY; }

	public void setSkewY(float skewY) { this.skewY = skewY; }
	
	public int getBackColor() { return backColor; }

	public void setBackColor(int backColor) { this.backColor = backColor; }
	
	public int getAnnoBorderColor() { return annoBorderColor; }

	public void setAnnoBorderColor(int annoBorderColor) { this.annoBorderColor = annoBorderColor; }
}
