/*
 * Holds one map style: its type, an optional marker bitmap, optional annotation settings and an
 * ordered list of GeoDisplay entries. A renderer asks getDisplay for the entry that fits the
 * current scale and asks getAnnoIsVisible whether labels are drawn at that scale.
 */
package com.raldelio.map.mobile.mapengine.style;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GeoStyle{
	private String name;
	private String type;
	private Bitmap symbolImg = null;
	/**
	 * Kept in insertion order, which sets the priority in getDisplay. The constructor creates it
	 * empty, so addDisplay never meets null.
	 */
	private List<GeoDisplay> displays;
	private GeoStyleAnno geoStyleAnno = null;

	public GeoStyle(){
		displays = new ArrayList<GeoDisplay>();
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public void setSymbolImg(Bitmap bitmap){
		symbolImg = bitmap;
	}

	public Bitmap getSymbolImg(){
		return symbolImg;
	}

	public GeoStyleAnno getGeoStyleAnno() {
		return geoStyleAnno;
	}

	public void setGeoStyleAnno(GeoStyleAnno geoStyleAnno) {
		this.geoStyleAnno = geoStyleAnno;
	}

	public void addDisplay(GeoDisplay geoDisplay){
		displays.add(geoDisplay);
	}

	/**
	 * Returns the first display in insertion order whose enabled bounds contain scale, with both
	 * ends inclusive. It returns null when no entry fits or the list is empty, and an entry with
	 * neither bound fits every scale. Example: for entries [minScale 1000 only, no bounds], scale
	 * 500 fails the first entry and takes the second, while scale 2000 takes the first.
	 */
	public GeoDisplay getDisplay(float scale){
		int n = displays.size();
		GeoDisplay geoDisplay = null;
		for (int i = 0; i < n; i++) {
			GeoDisplay tempDisplay = displays.get(i);
			if( tempDisplay.isEnableMinDisplayScale()==false && tempDisplay.isEnableMaxDisplayScale()==false ){
				geoDisplay = tempDisplay;
				break;
			} else if( tempDisplay.isEnableMinDisplayScale()==true && tempDisplay.isEnableMaxDisplayScale()==false ){
				if( scale >= tempDisplay.getMinDisplayScale() ){
					geoDisplay = tempDisplay;
					break;
				}
			} else if( tempDisplay.isEnableMinDisplayScale()==false && tempDisplay.isEnableMaxDisplayScale()==true ){
				if( scale <= tempDisplay.getMaxDisplayScale() ){
					geoDisplay = tempDisplay;
					break;
				}
			} else if( tempDisplay.isEnableMinDisplayScale()==true && tempDisplay.isEnableMaxDisplayScale()==true ){
				if( scale >= tempDisplay.getMinDisplayScale() &&  scale <= tempDisplay.getMaxDisplayScale()){
					geoDisplay = tempDisplay;
					break;
				}
			}
		}
		return geoDisplay;
	}

	/**
	 * False when no annotation settings are attached or their display switch is off. Otherwise
	 * each enabled bound rejects scales outside it, inclusively: min 100 and max 5000 give false
	 * for 50 and 5001 and true for 100.
	 */
	public boolean getAnnoIsVisible(float mapScales){
		if( geoStyleAnno!= null && geoStyleAnno.getIsDisplayAnno() ){ //判断是否显示注记，总开关控制显示
			if( geoStyleAnno.getIsEnableMinDisplayScale() ){//判断最小显示比例，开关控制显示
				if( mapScales<geoStyleAnno.getMinDisplayScale() )
					return false;
			}
			if( geoStyleAnno.getIsEnableMaxDisplayScale() ){//判断最大显示比例，开关控制显示
				if( mapScales>geoStyleAnno.getMaxDisplayScale() )
					return false;
			}
			return true;
		}
		return false;
	}
}
