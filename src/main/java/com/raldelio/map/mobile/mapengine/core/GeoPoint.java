/*
 * Immutable latitude/longitude pair in doubles that can be compared and hashed by value. equals
 * and hashCode both work from the doubles' bit patterns, so they agree with each other.
 */
package com.raldelio.map.mobile.mapengine.core;

import java.io.Serializable;

/**
 * A latitude/longitude point, equal by value.
 */
public class GeoPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	public final double latitude;
	public final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else if (!(obj instanceof GeoPoint))
			return false;
		GeoPoint other = (GeoPoint) obj;
		// Double.compare treats NaN as equal to NaN but 0.0 as different from -0.0, unlike ==.
		return Double.compare(latitude, other.latitude) == 0
				&& Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		// Double.hashCode also uses the bit pattern, so points that equals treats as equal always
		// hash alike.
		return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
	}
}
