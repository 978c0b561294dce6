/*
 * Turns raw touch events on a MapView into pans, zooms and clicks. onTouchEvent dispatches on the
 * masked action, and the handlers share state. moveCounts counts moves since the last down,
 * touchMode tracks nothing/move/zoom, and the PointF fields hold the down, move-start,
 * second-pointer and last positions. A finger must move for three events before panning starts,
 * and a down within the double-tap timeout of the previous down zooms by 1.5.
 */
package com.raldelio.map.mobile.mapengine.inputhanding;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.raldelio.map.mobile.mapengine.widget.MapView;

public class TouchEventHandler {

	private MapView mapView;

	private float oldDist = 0f;
	private int moveCounts = 0;
	private long lastClickMillis = 0L;
	private int mSecondPointerId;
	private float zoomTolerance = 30f; // Minimum change in finger distance (pixels) to count as a zoom
	private int moveCountsTolerance = 3; // Click Move 3 times
	private int touchMode = 0; // 0 - Nothing; 1 - Move mode; 2 - Zoom mode
	public PointF downPt;
	public PointF moveStartPt;
	public PointF pointerPt; // for zooming ...
	public PointF lastPointerPt; // for zooming ...
	public PointF lastPt;

	public TouchEventHandler(Context context, MapView mapView) {
		this.mapView = mapView;
		downPt = new PointF(0, 0);
		moveStartPt = new PointF(0, 0);
		pointerPt = new PointF(0, 0);
		lastPointerPt = new PointF(0, 0);
		lastPt = new PointF(0, 0);
	}

	public static int getAction(final MotionEvent motionEvent) {
		// Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		return motionEvent.getAction() & MotionEvent.ACTION_MASK;
	}

	public boolean onTouchEvent(final MotionEvent motionEvent) {
		// Gestures with three or more fingers are consumed and ignored.
		if (motionEvent.getPointerCount() >= 3) {
			return true;
		}
		switch (getAction(motionEvent)) {
		case MotionEvent.ACTION_DOWN:
			return onActionDown(motionEvent);
		case MotionEvent.ACTION_UP:
			return onActionUp(motionEvent);
		case MotionEvent.ACTION_CANCEL:
			return onActionCancel();
		case MotionEvent.ACTION_MOVE:
			return onActionMove(motionEvent);
		case MotionEvent.ACTION_POINTER_DOWN:
			return onActionPointerDown(motionEvent);
		case MotionEvent.ACTION_POINTER_UP:
			return onActionPointerUp(motionEvent);
		}
		return false;
	}

	private boolean onActionCancel() {
		return true;
	}

	private boolean onActionDown(MotionEvent motionEvent) {
		long nowClickMillis = System.currentTimeMillis();
		// Compares against the previous down, so a quick second tap zooms in 1.5x; the first tap
		// after construction compares against 0 and never qualifies.
		if (nowClickMillis - lastClickMillis < ViewConfiguration
				.getDoubleTapTimeout()) {
			mapView.zoom(1.5f);
		}
		lastClickMillis = nowClickMillis;

		moveCounts = 0;
		touchMode = 0; // nothing
		// lastPt is the reference point for the next move delta.
		lastPt.set(motionEvent.getX(), motionEvent.getY());
		downPt.set(motionEvent.getX(), motionEvent.getY());
		return true;
	}

	// Pinch zooming and translating
	private boolean onActionMove(MotionEvent motionEvent) {
		float x = motionEvent.getX(0);
		float y = motionEvent.getY(0);
		moveCounts++;
		// One finger event
		if (motionEvent.getPointerCount() == 1) {
			// The first two moves are ignored as jitter. The third records the start point and
			// switches to move mode, and from the fourth on the map pans by the offset from
			// lastPt.
			if (moveCounts >= moveCountsTolerance) {
				if (moveCounts == moveCountsTolerance) {
					dealMoveStart(motionEvent);
				} else {
					dealMoving(motionEvent);
				}
			}
		}
		// Pinch Zoom
		if (motionEvent.getPointerCount() == 2) {
			// Pinch Zoom
			float newDist = spacing(motionEvent);
			// The finger spacing must change by about zoomTolerance from its value at the second
			// finger's down. E.g. with a baseline of 200 px, reaching 230 or dropping below 170
			// enters zoom mode.
			if (newDist >= oldDist + zoomTolerance
					|| newDist < oldDist - zoomTolerance) {
				if (touchMode != 2) {
					touchMode = 2;
				}
				// Only the second finger's latest position is stored here; the zoom itself is
				// applied when a pointer lifts.
				lastPointerPt.set(motionEvent.getX(1), motionEvent.getY(1));
				mapView.invalidateOnUiThread();
			} else {
				// other moving.
				if (moveCounts >= moveCountsTolerance) {
					if (moveCounts == moveCountsTolerance) {
						dealMoveStart(motionEvent);
					} else {
						dealMoving(motionEvent);
					}
				} else {
					touchMode = 0;
				}
			}
		}
		lastPt.set(x, y);
		return true;
	}

	private boolean onActionPointerDown(MotionEvent motionEvent) {
		// The spacing at the second finger's down is the baseline for zoom detection.
		oldDist = spacing(motionEvent);
		pointerPt.set(motionEvent.getX(1), motionEvent.getY(1));
		lastPointerPt.set(motionEvent.getX(1), motionEvent.getY(1));
		mSecondPointerId = motionEvent.getPointerId(1);
		return true;
	}

	private boolean onActionPointerUp(MotionEvent motionEvent) {
		float newDist = spacing(motionEvent);
		if (newDist >= oldDist + zoomTolerance
				|| newDist <= oldDist - zoomTolerance) {
			// zooming work ......
			double zoomScale = Math
					.sqrt((lastPointerPt.x - downPt.x)
							* (lastPointerPt.x - downPt.x)
							+ (lastPointerPt.y - downPt.y)
							* (lastPointerPt.y - downPt.y))
					/ Math.sqrt((pointerPt.x - downPt.x)
							* (pointerPt.x - downPt.x) + (pointerPt.y - downPt.y)
							* (pointerPt.y - downPt.y));
			mapView.zoom((float) zoomScale, new PointF((pointerPt.x + downPt.x)
					/ 2.0f, (pointerPt.y + downPt.y) / 2.0f));
		}

		int pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
		// When the lifted finger is not the second one, the remaining finger becomes index 0, so
		// lastPt shifts by the gap between the fingers to keep the next pan delta from jumping.
		if (pointerId != mSecondPointerId) {
			lastPt.x += motionEvent.getX(1) - motionEvent.getX(0);
			lastPt.y += motionEvent.getY(1) - motionEvent.getY(0);
		}
		mapView.invalidateOnUiThread();
		touchMode = 0;
		return true;
	}

	private boolean onActionUp(MotionEvent motionEvent) {
		// Fewer than three moves since the down counts as a click, which goes to the map's click
		// listener if one is set.
		if (moveCounts < moveCountsTolerance) {
			if (mapView.getMapClickListener() != null) {
				mapView.getMapClickListener().onMapClick();
			}
		} else {
			if (touchMode == 1) {
				dealMoveEnd(motionEvent);
			}
		}
		touchMode = 0;
		return true;
	}

	private void dealMoveStart(MotionEvent motionEvent) {
		moveStartPt.set(motionEvent.getX(), motionEvent.getY());
		touchMode = 1;
	}

	private void dealMoving(MotionEvent motionEvent) {
		// Pans by the offset from the previous event; onActionMove then updates lastPt.
		mapView.move(motionEvent.getX() - lastPt.x,
				motionEvent.getY() - lastPt.y);
		mapView.invalidateOnUiThread();
	}

	private void dealMoveEnd(MotionEvent motionEvent) {
		touchMode = 0;
		mapView.invalidateOnUiThread();
	}

	// get dist between 2 touch points.
	private float spacing(MotionEvent event) {
		// Reads pointer indices 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public int getTouchMode() {
		return touchMode;
	}

}
