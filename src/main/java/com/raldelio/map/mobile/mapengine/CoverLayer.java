/*
 * Draws the objects of an existing vector layer, but only while the map scale lies inside the
 * enabled minimum and maximum display scales. It keeps its own reference to that layer's object
 * list instead of holding objects of its own.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

/**
 * 覆盖物图层
 *
 */
public class CoverLayer extends VectorLayer {
	private List<GeoObject> objects;

	public CoverLayer(VectorLayer layer) {
		// This is the same list object as the source layer's, so objects added to or removed from
		// that layer later are drawn here too.
		objects = layer.objects;
	}
	
	@Override
	public GeoRect getLayerRect() {
		return null;
	}
	@Override
	public void draw(Canvas canvas, Paint paint, PointF locatePt,
			float mapScale, int canvasWidth, int canvasHeight,
			GeoRect mapExtent, GeoMap map) {
		// Each limit applies only when its flag is set. For example, with the minimum enabled at
		// 0.5, a scale of 0.4 returns before anything is drawn.
		if (isEnableMinDisplayScale && mapScale < minDisplayScale) {
			return;
		}
		if (isEnableMaxDisplayScale && mapScale > maxDisplayScale) {
			return;
		}

		for (GeoObject object : objects) {
			object.draw(canvas, style, paint, locatePt, mapScale, canvasWidth,
					canvasHeight, mapExtent);
		}
	}
}
