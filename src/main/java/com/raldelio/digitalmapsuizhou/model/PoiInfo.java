package com.raldelio.digitalmapsuizhou.model;

import java.io.Serializable;

/**
 * POI信息 (qiantumap.dat 的 Poi 表)
 */
public class PoiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String poiName = "";
	private int classId;
	private float latitude;
	private float longitude;

	public void setId(int id) { this.id = id; }

	public String getPoiName() { return poiName; }

	public void setPoiName(String poiName) { this.poiName = poiName; }

	public void setClassId(int classId) { this.classId = classId; }

	public float getLatitude() { return latitude; }

	public void setLatitude(float latitude) { this.latitude = latitude; }

	public float getLongitude() { return longitude; }

	public void setLongitude(float longitude) { this.longitude = longitude; }
}
