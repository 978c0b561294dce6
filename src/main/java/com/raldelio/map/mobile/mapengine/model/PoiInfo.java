/*
 * Serializable bean for a POI row with a fixed serialVersionUID, which the app's subclass also
 * relies on to pass it between screens. poiName starts as an empty string, not null, so getPoiName
 * never returns null unless null is set. Latitude and longitude are floats, and some fields such
 * as id, classId and regionId have setters but no getters in this class.
 */
package com.raldelio.map.mobile.mapengine.model;

import java.io.Serializable;

/**
 * sinomap.db 中 POI 表的一行
 */
public class PoiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String poiName = "";
	private int classId;
	private float latitude;
	private float longitude;
	private int regionId;
	private byte location;
	private byte alignment;

	public void setId(int id) { this.id = id; }

	public String getPoiName() { return poiName; }

	public void setPoiName(String poiName) { this.poiName = poiName; }

	public void setClassId(int classId) { this.classId = classId; }

	public float getLatitude() { return latitude; }

	public void setLatitude(float latitude) { this.latitude = latitude; }

	public float getLongitude() { return longitude; }

	public void setLongitude(float longitude) { this.longitude = longitude; }

	public void setRegionId(int regionId) { this.regionId = regionId; }

	public byte getLocation() { return location; }

	public void setLocation(byte location) { this.location = location; }

	public byte getAlignment() { return alignment; }

	public void setAlignment(byte alignment) { this.alignment = alignment; }
}
