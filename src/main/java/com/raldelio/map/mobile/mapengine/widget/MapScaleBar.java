/*
 * Works out a round length and its label in redrawScaleBar, then draws them in draw, so
 * redrawScaleBar must run at least once before draw and again after every scale change. The
 * distance for about 100 pixels is rounded down to 1, 2 or 5 times a power of ten, so the bar ends
 * up between 40 and 100 pixels long. It is drawn as a line with 8-pixel end ticks, 10 pixels in
 * from the bottom left, with the label just above.
 */
package com.raldelio.map.mobile.mapengine.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 比例尺: a bar of a round distance, about a hundred pixels long, at the bottom left of the map.
 * A map unit is taken as one degree, about 111 km, since the data are longitude and latitude.
 */
public class MapScaleBar {
	private static final double METERS_PER_UNIT = 111000;
	private static final int TARGET_PIXELS = 100;
	private static final int MARGIN = 10;

	private final MapView mapView;
	private boolean showMapScaleBar = true;
	private final Paint paint = new Paint();
	private float barLength;
	private String label;

	public MapScaleBar(MapView mapView) {
		this.mapView = mapView;
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setTextSize(16);
	}

	public boolean isShowMapScaleBar() {
		return showMapScaleBar;
	}

	/**
	 * Rounds the distance of TARGET_PIXELS down to 1, 2 or 5 times a power of ten.
	 */
	public void redrawScaleBar() {
		// getMapScale is used as pixels per map unit and must be positive.
		double metersPerPixel = METERS_PER_UNIT / mapView.getMapScale();
		double meters = metersPerPixel * TARGET_PIXELS;
		double power = Math.pow(10, Math.floor(Math.log10(meters)));
		// E.g. scale 1000 gives 111 m per pixel and 11100 m per 100 pixels; power 10000, ratio
		// 1.11, so step 1, distance 10000 m, a bar of about 90 pixels and the label "10 km".
		double step = meters / power >= 5 ? 5 : meters / power >= 2 ? 2 : 1;
		double distance = step * power;
		barLength = (float) (distance / metersPerPixel);
		// From 1000 m up the distance is a whole multiple of 1000, so cutting it to whole
		// kilometres loses nothing.
		label = distance >= 1000 ? (long) (distance / 1000) + " km" : (long) distance + " m";
	}

	public void draw(Canvas canvas) {
		// Baseline measured from the view's bottom, so the bar stays in the corner whatever the
		// view's height.
		float y = mapView.getHeight() - MARGIN;
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(MARGIN, y, MARGIN + barLength, y, paint);
		canvas.drawLine(MARGIN, y, MARGIN, y - 8, paint);
		canvas.drawLine(MARGIN + barLength, y, MARGIN + barLength, y - 8, paint);
		paint.setStyle(Paint.Style.FILL);
		// label is null until redrawScaleBar has run.
		canvas.drawText(label, MARGIN + 4, y - 4, paint);
	}
}
