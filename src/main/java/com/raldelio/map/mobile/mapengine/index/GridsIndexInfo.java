/*
 * Adds a level's grid shape; gridIndexInfos starts as an empty list rather than null.
 */
package com.raldelio.map.mobile.mapengine.index;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格分级: the level's rows x columns grid cells.
 */
public class GridsIndexInfo extends LevelIndexInfo {
	public int rows;
	public int columns;
	public List<GridItemInfo> gridIndexInfos = new ArrayList<GridItemInfo>();
}
