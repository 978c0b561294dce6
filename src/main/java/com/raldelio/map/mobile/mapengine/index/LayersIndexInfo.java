/*
 * Through GridsIndexInfo it also carries rows, columns and grid cells, besides one LayerIndexInfo
 * per layer.
 */
package com.raldelio.map.mobile.mapengine.index;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层索引分级: each layer's offset and length in the level's .gis file.
 */
public class LayersIndexInfo extends GridsIndexInfo {
	public List<LayerIndexInfo> layerIndexInfos = new ArrayList<LayerIndexInfo>();
}
