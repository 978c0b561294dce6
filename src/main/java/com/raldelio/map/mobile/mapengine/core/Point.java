/*
 * Immutable, serializable 2-D point with double coordinates, value equality on exact bit patterns,
 * and an ordering by x first, then y.
 */
package com.raldelio.map.mobile.mapengine.core;

import java.io.Serializable;

public class Point implements Serializable, Comparable<Point> {

	private static final long serialVersionUID = 1L;

	public final double x;
	public final double y;

	/**
	 * Creates a new Point with the given x and y coordinates.
	 * 
	 * @param x
	 *            the x-coordinate value.
	 * @param y
	 *            the y-coordinate value.
	 */
	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int compareTo(Point other) {
		// Orders by x and breaks ties on y; e.g. (1,5) sorts before (2,0), and (1,2) before (1,3).
		// A NaN coordinate is neither greater nor less, so that axis counts as a tie.
		return x > other.x ? 1 : x < other.x ? -1 : y > other.y ? 1
				: y < other.y ? -1 : 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else if (!(obj instanceof Point))
			return false;
		else {
			Point other = (Point) obj;
			// Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, which
			// matches hashCode.
			if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
				return false;
			else if (Double.doubleToLongBits(y) != Double
					.doubleToLongBits(other.y))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(x);
		// Folds the 64-bit pattern into 32 bits by XORing its high and low halves.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "Point [x=" + x + ", y=" + y + "]";
	}
}
