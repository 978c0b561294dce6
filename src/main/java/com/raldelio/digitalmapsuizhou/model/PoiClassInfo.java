/*
 * Holds one row of the POI class table, filled through its setters; iconName starts as an empty
 * string rather than null and has no getter here.
 */
package com.raldelio.digitalmapsuizhou.model;

/**
 * POI分类信息 (qiantumap.dat 的 PoiClass 表)
 */
public class PoiClassInfo {
	private int classId;
	private String className;
	private String iconName = "";

	public int getClassId() { return classId; }

	public void setClassId(int classId) { this.classId = classId; }

	public String getClassName() { return className; }

	public void setClassName(String className) { this.className = className; }

	public void setIconName(String iconName) { this.iconName = iconName; }
}
