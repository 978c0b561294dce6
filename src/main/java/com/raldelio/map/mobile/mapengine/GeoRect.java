/*
 * Axis-aligned rectangle with public edges and no check on their order; a left greater than right
 * gives a negative width and a rectangle whose point test is always false.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.PointF;

/**
 * 地图矩形范围. top is the smaller y and bottom the larger, so getHeight() = bottom - top.
 */
public class GeoRect {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public GeoRect() {
	}

	public GeoRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}

	/**
	 * True when rect lies wholly inside this one, edges included.
	 */
	public boolean contains(GeoRect rect) {
		// Edges are inclusive here, so a rectangle contains itself.
		return rect.left >= left && rect.right <= right && rect.top >= top && rect.bottom <= bottom;
	}

	/**
	 * Half-open: the left and top edges belong to the rectangle, the right and bottom edges do
	 * not, so a point on an edge shared by two grid cells lies in one cell only.
	 */
	public boolean contains(float x, float y) {
		// E.g. for cells spanning [0,10) and [10,20), x = 10 belongs to the second only; a point
		// exactly on the outer right or bottom edge of the whole grid lies in no cell.
		return x >= left && x < right && y >= top && y < bottom;
	}

	public PointF getCenterPt() {
		// Midpoint of the edges, worked out anew on each call.
		return new PointF((left + right) / 2, (top + bottom) / 2);
	}
}
