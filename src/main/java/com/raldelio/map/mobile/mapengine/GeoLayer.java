/*
 * Serves as the abstract base for map layers and keeps their type, name, style, visibility flag
 * and display scale limits in public fields. Subclasses must supply draw and getLayerRect, while
 * drawAnno and destroy do nothing unless overridden. getLayerIsVisible combines the visibility
 * flag with the style's getDisplay result for the current scale.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;

public abstract class GeoLayer
{
    public byte layerType;			//图层类型
	public String layerName;		//图层名称
	public float minDisplayScale;//图层定义的最小比例尺
	public float maxDisplayScale;//图层定义的最大比例尺
	public boolean isVisible;	//图层是否可见
	public GeoStyle style;	//图层本身定义的样式参数！
	public boolean isEnableMinDisplayScale;//是否应用最小比例尺
	public boolean isEnableMaxDisplayScale;//是否应用最大比例尺
	
	/**
	 * Layers start visible with both scale limits disabled; getLayerIsVisible does not read the
	 * min or max scale fields.
	 */
	public GeoLayer()
	{
		isVisible = true;
		isEnableMinDisplayScale = false;
		isEnableMaxDisplayScale = false;
	}

	public abstract void draw(Canvas canvas, Paint paint,
			PointF locatePt, float mapScale, int screenWidth, int screenHeight,
			GeoRect mapExtent,GeoMap map);
	public void drawAnno(Canvas canvas, Paint paint,
			PointF locatePt, float mapScale, int screenWidth, int screenHeight,
			GeoRect mapExtent,GeoMap map){}
	
	//判断图层是否可见：包括判断显示比例尺、可见性
	public boolean getLayerIsVisible(float curScale)
	{
		if (isVisible == false)
			return false;
		// With no style only isVisible decides; with a style, a null getDisplay result hides the
		// layer at that scale.
		if (style != null && style.getDisplay(curScale) == null)
			return false;
		return true;
	}

	public abstract GeoRect getLayerRect();
	public GeoStyle getLayerStyle()
	{
		return style;
	}
	public String getLayerName()
	{
		// A null name is returned as an empty string, so callers never receive null.
		return ((layerName == null) ? "" : layerName);
	}
	
	public void destroy(){}//资源清除操作
}
