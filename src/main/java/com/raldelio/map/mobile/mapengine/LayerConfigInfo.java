/*
 * Public-field holder for one layer of a level; styleName is the text read from the line, while
 * style holds a GeoStyle object.
 */
package com.raldelio.map.mobile.mapengine;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;

/**
 * 图层配置: one line "name,type,file,style,display" of a level's layer config file.
 */
public class LayerConfigInfo {
	public String layerName;
	public byte layerType;
	public String fileName;
	public String styleName;
	public boolean isDisplay;
	public GeoStyle style;
}
