/*
 * Gathers a pinch from ScaleGestureDetector into one cumulative factor around the view centre.
 * onScaleBegin resets the factor to 1 and fixes the pivot at the middle of the view, and each
 * onScale multiplies in that step's ratio.
 */
package com.raldelio.map.mobile.mapengine.inputhanding;

import android.util.Log;
import android.view.ScaleGestureDetector;

import com.raldelio.map.mobile.mapengine.widget.MapView;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	private final MapView mapView;
	private float scaleFactorApplied;
	private float pivotX;
	private float pivotY;

	ScaleListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Accumulate the scale factor over the whole gesture
		float scaleFactor = detector.getScaleFactor();
		// Steps multiply, so 1.2 followed by 1.5 gives 1.8.
		scaleFactorApplied *= scaleFactor;
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		scaleFactorApplied = 1;
		// Shifting right by one halves the size, e.g. a width of 1080 gives 540.
		pivotX = mapView.getWidth() >> 1;
		pivotY = mapView.getHeight() >> 1;
		Log.v("raldelio", "scale begin");
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		Log.v("raldelio", "scale end");
	}

}
