/*
 * Immutable pairing of a geographic point with a map scale, compared by value: two positions are
 * equal when their points are equal (or both null) and their scales match.
 */
package com.raldelio.map.mobile.mapengine.core;

import java.io.Serializable;

public class MapPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	public final GeoPoint geoPoint;
	public final float mapScale;

	public MapPosition(GeoPoint geoPoint, float mapScale) {
		this.geoPoint = geoPoint;
		this.mapScale = mapScale;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof MapPosition)) {
			return false;
		} else {
			MapPosition other = (MapPosition) obj;
			if (geoPoint == null) {
				if (other.geoPoint != null) {
					return false;
				}
			} else if (!geoPoint.equals(other.geoPoint)) {
				return false;
			}
			// Float.compare treats NaN as equal to itself and tells 0.0f from -0.0f, which keeps
			// equals consistent with floatToIntBits in hashCode.
			if (Float.compare(mapScale, other.mapScale) != 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return 31 * (geoPoint == null ? 0 : geoPoint.hashCode()) + Float.floatToIntBits(mapScale);
	}
}
