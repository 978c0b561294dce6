/*
 * Index entry for one grid cell: its number, file position, bounding box, object count and
 * per-layer index lists. Both lookups scan layerIndexs in order, return the first layer whose name
 * matches, and return null when no layer does.
 */
package com.raldelio.map.mobile.mapengine.index;

import com.raldelio.map.mobile.mapengine.GeoRect;

import java.util.ArrayList;
import java.util.List;

public class GridItemInfo {

	public List<LayerIndexInfo> layerIndexs = new ArrayList<LayerIndexInfo>();
	public int gridIndex;
	public long position;
	public GeoRect box;
	public int objectNums;

	public List<ObjectIndexInfo> getObjectIndexsWithLayerName(String layerName) {
		for (LayerIndexInfo info : layerIndexs) {
			if (info.layerName.equals(layerName))
				return info.objectIndexs;
		}
		return null;
	}

	public LayerIndexInfo getLayerIndexInfo(String layerName) {
		for (LayerIndexInfo info : layerIndexs) {
			if (info.layerName.equals(layerName))
				return info;
		}
		return null;
	}
}
