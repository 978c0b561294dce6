/*
 * One layer's entry in a layer index; isDataLoad starts false with empty lists, so a new entry
 * reads as a layer whose objects are not yet loaded.
 */
package com.raldelio.map.mobile.mapengine.index;

import com.raldelio.map.mobile.mapengine.GeoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层索引: where a layer's block lies in a .gis file, and the objects read from it.
 */
public class LayerIndexInfo {
	public String layerName;
	public byte layerType;
	public int position;
	public int size;
	public List<GeoObject> objects = new ArrayList<GeoObject>();
	public boolean isDataLoad = false;
	public List<ObjectIndexInfo> objectIndexs = new ArrayList<ObjectIndexInfo>();
}
