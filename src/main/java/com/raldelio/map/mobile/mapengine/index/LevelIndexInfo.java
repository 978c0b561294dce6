/*
 * Base of GridsIndexInfo and, through it, LayersIndexInfo; layerConfigs starts as an empty list,
 * not null, and type is a single byte.
 */
package com.raldelio.map.mobile.mapengine.index;

import com.raldelio.map.mobile.mapengine.LayerConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图分级: type 0 reads whole layers through a layer index, type 1 reads grid cells.
 */
public class LevelIndexInfo {
	public int levelNumber;
	public byte type;
	public float minScale;
	public String fileName;
	public List<LayerConfigInfo> layerConfigs = new ArrayList<LayerConfigInfo>();
}
