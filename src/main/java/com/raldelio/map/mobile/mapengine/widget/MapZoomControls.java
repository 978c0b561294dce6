/*
 * Owns a framework ZoomControls that it adds to the MapView, with each button calling mapView.zoom
 * by a factor of 2 or 1/2. It does not watch the map: the owner passes each new scale to
 * updateZoomControlsState to enable or disable the buttons against the limits. The MapView must
 * also forward its measure and layout passes through measure and onLayout, since the control's
 * size and place come from them. Until setZoomScaleMax and setZoomScaleMin are called, the limits
 * are Float.MAX_VALUE and 0.
 */
package com.raldelio.map.mobile.mapengine.widget;

import android.content.Context;
import android.view.View;
import android.widget.ZoomControls;

/**
 * 内置缩放控件: a framework ZoomControls placed at the bottom right of the MapView. Its buttons
 * zoom the map about the view centre; zoom-in is disabled at the maximum scale and zoom-out at
 * the minimum.
 */
public class MapZoomControls {
	private static final float ZOOM_FACTOR = 2;

	private final ZoomControls zoomControls;
	private float zoomScaleMax = Float.MAX_VALUE;
	private float zoomScaleMin = 0;

	public MapZoomControls(Context context, final MapView mapView) {
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Doubling here and halving below makes one press in and one press out return to
				// the same factor.
				mapView.zoom(ZOOM_FACTOR);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapView.zoom(1 / ZOOM_FACTOR);
			}
		});
		// The controls become a child of the MapView as soon as this object is built.
		mapView.addView(zoomControls);
	}

	public void setZoomScaleMax(float scale) {
		zoomScaleMax = scale;
	}

	public void setZoomScaleMin(float scale) {
		zoomScaleMin = scale;
	}

	public void updateZoomControlsState(float mapScale) {
		// Strict comparisons: with a minimum of 1000, a scale of 1000 turns zoom-out off and 1001
		// keeps it on; with the defaults, any positive finite scale keeps both on.
		zoomControls.setIsZoomInEnabled(mapScale < zoomScaleMax);
		zoomControls.setIsZoomOutEnabled(mapScale > zoomScaleMin);
	}

	public void setShowMapZoomControls(boolean show) {
		// GONE rather than INVISIBLE, so hidden controls also take no space.
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		zoomControls.measure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getMeasuredWidth() {
		return zoomControls.getMeasuredWidth();
	}

	public int getMeasuredHeight() {
		return zoomControls.getMeasuredHeight();
	}

	/**
	 * Takes the MapView's own bounds and places the controls in its bottom right corner.
	 */
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		// Child positions are relative to the MapView, so only its width and height count; e.g. a
		// 480x800 view with 160x50 controls places them at (320, 750) to (480, 800). measure must
		// come first, or the measured size is 0.
		zoomControls.layout(width - getMeasuredWidth(), height - getMeasuredHeight(), width, height);
	}
}
