/*
 * Holds a vector layer's geometric objects together with their style settings and extent. It
 * forwards shape and annotation drawing to each object with the layer's style. Shape drawing is
 * skipped when the map scale lies outside the optional minimum or maximum display scale. The
 * extent can be set directly or computed as the union of the objects' bounding boxes.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldelio.map.mobile.mapengine.index.ObjectIndexInfo;

import java.util.ArrayList;
import java.util.List;

public class VectorLayer extends GeoLayer {

	public int mDataPosition;
	public int mLayerFileLength;
	public boolean mDataIsLoad = false;
	public String mFileName = null;
	public List<ObjectIndexInfo> objectIndexs = new ArrayList<ObjectIndexInfo>();

	
	//是否绘制注记
	public boolean bIsDisplayAnno		= true;
	
	//线宽
	private float lineWidth				= 1;	
	//线(面)颜色
	private int strokeColor				= Color.WHITE;
	//填充颜色
	private int fillColor				= Color.WHITE;
	
	//设置线宽
	public float getLineWidth() {
		return lineWidth;
	}
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
	public int getStrokeColor() {
		return strokeColor;
	}
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}
	public int getFillColor() {
		return fillColor;
	}
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
	
	public void setIsDisplayAnno(boolean isDisplayAnno){
		
		this.bIsDisplayAnno = isDisplayAnno;
	}
	
	public boolean getIsDisplayAnno(){
		
		return this.bIsDisplayAnno;
	}

	
	//地图显示

	public void setMinDisplayScale(float scale) {
		// Setting a limit also enables the matching check in draw.
		this.isEnableMinDisplayScale = true;
		this.minDisplayScale = scale;
	}

	public void setMaxDisplayScale(float scale) {
		this.isEnableMaxDisplayScale = true;
		this.maxDisplayScale = scale;
	}

	//范围变量
	public float yMax = 0;
	public float yMin = 0;
	public float xMax = 0;
	public float xMin = 0;

	/**
	 * Arguments come as xMin, xMax, yMin, yMax, unlike the left, top, right, bottom order of RectF
	 * and getLayerRect.
	 */
	public void setLayerExtent(float xMin, float xMax, float yMin, float yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	public RectF getLayerExtent() {
		RectF extent = new RectF(this.xMin, this.yMin, this.xMax, this.yMax);
		return extent;
	}

	public List<GeoObject> objects = new ArrayList<GeoObject>();

	public void addObject(GeoObject object) {
		objects.add(object);
	}

	public int getObjectCount() {
		return objects.size();
	}

	public GeoObject getObjectAt(int index) {
		return objects.get(index);
	}

	@Override
	public GeoRect getLayerRect() {
		// Reflects only values given through setLayerExtent or written to the public fields;
		// calculateLayerExtent does not update them.
		return new GeoRect(this.xMin, this.yMin, this.xMax, this.yMax);
	}

	/**
	 * 
	 * 函数名称: calculateLayerExtent 功能描述: 计算该图层的范围，遍历图层中所有目标，获取其范围 参数说明 ：
	 * 返回值: GeoRect
	 */
	public GeoRect calculateLayerExtent() {

		GeoRect layerExtent;
		// An empty layer yields null rather than an empty rectangle.
		if (this.objects.size() == 0) {
			layerExtent = null;
		} else {
			// Every object must be a GeoMultiLine or the cast throws ClassCastException. The first
			// box seeds the union and each later box widens it: boxes (0,0,10,10) and (5,-2,20,8)
			// give (0,-2,20,10).
			layerExtent = ((GeoMultiLine) this.objects.get(0)).calculateBox();
			for (int i = 1; i < this.objects.size(); i++) {

				GeoRect tempRect = ((GeoMultiLine) this.objects.get(i)).calculateBox();

				if (tempRect.left < layerExtent.left)
					layerExtent.left = tempRect.left;
				if (tempRect.right > layerExtent.right)
					layerExtent.right = tempRect.right;
				if (tempRect.top < layerExtent.top)
					layerExtent.top = tempRect.top;
				if (tempRect.bottom > layerExtent.bottom)
					layerExtent.bottom = tempRect.bottom;
			}
		}
		return layerExtent;

	}

	@Override
	public void draw(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight,GeoRect mapExtent,GeoMap map) {

		/** 判断移动的层级是否在指定的显示范围内 */
		if ((this.isEnableMinDisplayScale == true && mapScale < this.minDisplayScale)
				|| (isEnableMaxDisplayScale == true && mapScale > this.maxDisplayScale)) {
			//超出显示范围时不绘制
		} else {
		// Reached only when the scale is within the enabled limits; with a minimum of 0.5 enabled,
		// mapScale 0.4 draws nothing.
		for (GeoObject object : objects) {
			//按变量绘制在canvas上
			object.draw(canvas, style,paint, locatePt, mapScale, canvasWidth, canvasHeight,mapExtent);	
		}
			
		}
	}	

	@Override
	public void drawAnno(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight,GeoRect mapExtent,GeoMap map) {

		// Annotations are drawn without the display-scale check applied to shapes, and regardless
		// of bIsDisplayAnno.
		for (GeoObject object : objects) {
			
			//按变量绘制在canvas上
			object.drawAnno(canvas, style,paint, locatePt, mapScale, canvasWidth, canvasHeight,mapExtent);
		}
	}

}
