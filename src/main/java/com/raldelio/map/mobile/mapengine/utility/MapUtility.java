/*
 * Converts between map coordinates and screen pixels using a shared origin, scale and map extent:
 * the geo-to-screen methods take the offset from the extent's left or top edge and scale it, and
 * the screen-to-geo methods subtract the origin and divide by the scale.
 */
package com.raldelio.map.mobile.mapengine.utility;

import android.graphics.PointF;

import com.raldelio.map.mobile.mapengine.GeoRect;

public class MapUtility 
{
	/**
	 * Shared by every caller; when true, a larger geo Y gives a smaller screen Y, so the extent is
	 * flipped vertically on screen.
	 */
	public static boolean isYInvert = true;
	public static float GeoXToScreenX(final float x, final PointF locatePt,final float mapScale,final GeoRect mapExtent) {
		return locatePt.x + (x - mapExtent.left)* mapScale;
	} 

	public static float GeoYToScreenY(final float y,final PointF locatePt,final float mapScale,final GeoRect mapExtent) 
	{
		if (isYInvert) {
			// Example: top 0, height 100, scale 2, origin y 10 maps y 100 to 10 and y 0 to 210.
			return locatePt.y + (mapExtent.getHeight() - (y - mapExtent.top))* mapScale;
		} else {
			return locatePt.y + (y - mapExtent.top) * mapScale;
		}
	}

	public static float ScreenXToGeoX(final float x,final PointF locatePt,final float mapScale,final GeoRect mapExtent) {
		return ((x - locatePt.x) / mapScale + mapExtent.left);
	}

	public static float ScreenYToGeoY(final float y,final PointF locatePt,final float mapScale,final GeoRect mapExtent) 
	{
		return ((y - locatePt.y) / mapScale + mapExtent.top);
	}
}
