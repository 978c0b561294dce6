/*
 * Adds no fields to the engine's PoiInfo, so it serializes exactly as its superclass does.
 */
package com.raldelio.digitalmapsuizhou.model;

/**
 * POI信息 (qiantumap.dat 的 Poi 表): the engine's POI, which the app hands between screens.
 */
public class PoiInfo extends com.raldelio.map.mobile.mapengine.model.PoiInfo {
	private static final long serialVersionUID = 1L;
}
