/*
 * Extends Gallery so that touch events with exactly two pointers never reach Gallery's scrolling.
 * Instead they become step-by-step zooms of the selected picture: the distance between the fingers
 * when the second one goes down is kept, and each move zooms by the new distance over the kept
 * one, about the fingers' midpoint. All other pointer counts go to Gallery unchanged.
 */
package com.raldelio.digitalmapsuizhou.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * 图片画廊: a two-finger pinch zooms the selected picture; one finger swipes between pictures as
 * a Gallery does.
 */
public class ImageGallery extends Gallery {
	/** 上一次两指间距离 */
	private float oldDist = 0;

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any count other than two, including three fingers, falls through to normal Gallery
		// handling.
		if (event.getPointerCount() != 2) {
			return super.onTouchEvent(event);
		}
		// Measured before the switch so both cases use the same distance.
		float newDist = spacing(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Sets the baseline; getActionMasked strips the pointer index bits, so the second
			// finger's down event lands here.
			oldDist = newDist;
			break;
		case MotionEvent.ACTION_MOVE:
			View selected = getSelectedView();
			// GalleryAdapter wraps each ZoomImageView in a FrameLayout, or leaves the frame empty
			// when its picture cannot be read.
			if (selected != null && oldDist > 0 && ((ViewGroup) selected).getChildAt(0) instanceof ZoomImageView) {
				// The fingers' midpoint moved from gallery coordinates into the selected view's
				// own coordinates.
				float x = (event.getX(0) + event.getX(1)) / 2 - selected.getLeft();
				float y = (event.getY(0) + event.getY(1)) / 2 - selected.getTop();
				((ZoomImageView) ((ViewGroup) selected).getChildAt(0)).zoom(newDist / oldDist, x, y);
				// Resetting the baseline makes each move zoom by its own step: spreading from 40
				// to 120 pixels in one move gives 3, and the same spread over two moves gives 2
				// and then 1.5, also 3 in total.
				oldDist = newDist;
			}
			break;
		}
		// Two-finger events are always consumed, so Gallery never scrolls during a pinch.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance between pointers 0 and 1; e.g. x 140 and 180 at the same y give 40.
		return (float) Math.sqrt(x * x + y * y);
	}
}
