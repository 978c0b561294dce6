/*
 * Keeps split annotations in insertion order and draws each one with the layer's style on every
 * draw call; each annotation gets the canvas size and map extent for its own culling. getLayerRect
 * returns null, so callers combining layer extents must accept a null rectangle.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**************************
 * [使用说明]
 * 1.该类实现地图的分离注记，专指基本的注记管理
 * 1.1 核心字段 List<GeoSplitAnno> splitAnnos :图层中的分离注记列表
 **************************/
public class SplitAnnoLayer extends GeoLayer{

	//图层中存放的分离注记列表
	private List<GeoSplitAnno> splitAnnos = new ArrayList<GeoSplitAnno>();
	
	/**
	 * 
	 * 函数名称: addSplitAnno 
	 * 功能描述: 加入一个分离注记
	 * 参数说明 ：@param splitAnno 分离注记 
	 * 返回值: 无
	 */
	public void addSplitAnno(GeoSplitAnno splitAnno) {
		// Duplicates and null are accepted; a null entry throws when draw reaches it.
		splitAnnos.add(splitAnno);
	}	
	
	
	@Override
	public GeoRect getLayerRect() {
		// 获取图层的范围
		return null;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, PointF locatePt,
			float mapScale, int canvasWidth, int canvasHeight, GeoRect mapExtent, GeoMap map) {
		// draw(绘制范围内的符号)

		GeoSplitAnno tempSplitAnno = null;

		//按变量绘制在canvas上
		for (Iterator<GeoSplitAnno> iter = splitAnnos.iterator(); iter.hasNext();) {
			tempSplitAnno = iter.next();
			tempSplitAnno.draw(canvas, this.style, paint, locatePt, mapScale, canvasWidth, canvasHeight, mapExtent);
		}
		
	}

}
