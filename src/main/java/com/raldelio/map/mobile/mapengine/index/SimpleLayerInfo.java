/*
 * Plain pair of a layer's name and type byte, with public fields.
 */
package com.raldelio.map.mobile.mapengine.index;

/**
 * 网格索引文件头中的图层名称和类型
 */
public class SimpleLayerInfo {
	public String layerName;
	public byte layerType;
}
