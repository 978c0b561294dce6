/*
 * Holds annotation labels in the order they are added and draws each one with the layer's
 * inherited style. getLayerRect gives no extent (null). The public fields for load state, file
 * name, data length and data start position are only stored here and are set and read by other
 * code.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class AnnoLayer extends GeoLayer {
	private List<GeoAnno> annos;
	// 1.数据是否被加载
	public boolean mDataIsLoad = false;
	// 2.文件名称
	public String mFileName = null;
	// 3.图层数据的长度
	public int mLayerFileLength;
	// 4.图层数据的起始位置
	public int mDataPosition;

	public void addAnno(GeoAnno anno) {
		this.annos.add(anno);
	}

	public GeoAnno getObjectAt(int index) {
		return annos.get(index);
	}

	public int getObjectCount() {
		return annos.size();
	}

	public AnnoLayer() {
		annos = new ArrayList<GeoAnno>();
	}


	@Override
	public GeoRect getLayerRect() {
		return null;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, PointF locatePt,
			float mapScale, int canvasWidth, int canvasHeight,
			GeoRect mapExtent, GeoMap map) {
		// Every label is drawn in list order with no scale-range check; each GeoAnno skips itself
		// when its point falls off the canvas.
		for (GeoAnno anno : annos) {
			anno.draw(canvas, style, paint, locatePt, mapScale, canvasWidth,
					canvasHeight, mapExtent);
		}
	}
}
