/*
 * SAX handler that turns a style XML document into a list of GeoStyle objects. startElement builds
 * a fresh object for each style, display, layer and anno element and fills it from attributes,
 * while prop elements set fields on the layer opened most recently. endElement links each finished
 * object to its parent: the layer into the display, the display into the style and the style into
 * the list. Because this linking relies on the current-object fields, layers must sit inside
 * displays and displays inside styles. context must be set before parsing so that marker symbols
 * and text sizes can be resolved.
 */
package com.raldelio.map.mobile.mapengine.style.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.raldelio.map.mobile.mapengine.style.GeoDisplay;
import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.GeoStyleAnno;
import com.raldelio.map.mobile.mapengine.style.GeoStyleLayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StyleContentHandler extends DefaultHandler{
	/**
	 * Must be assigned before parsing starts, because it opens the symbol assets and supplies the
	 * screen density for dip2px.
	 */
	public Context context = null;
	private List<GeoStyle> styles;
	private GeoStyle style;
	private GeoDisplay display;
	private GeoStyleLayer layer;
	private GeoStyleAnno anno;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new list is made for each document, so reusing the handler for another parse drops the
		// earlier results.
		styles = new ArrayList<GeoStyle>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equals("style")){
			style = new GeoStyle();
			style.setName(attributes.getValue("name"));
			String tempType = attributes.getValue("type");
			style.setType(tempType);

			// The type attribute is required, because a null tempType makes equals throw and ends
			// the parse. Only marker styles load a bitmap, from assets/symbol/<symbol>.png. Any
			// failure there is printed and leaves the symbol null, and parsing goes on.
			if(tempType.equals("marker")){
				String tempSymbol = attributes.getValue("symbol");
				try{
		            InputStream is = context.getAssets().open("symbol/"+tempSymbol+".png");
		            Bitmap  bitmap = BitmapFactory.decodeStream(is);
		            style.setSymbolImg(bitmap);
		            is.close();
	    		}catch(Exception ex){
	    			ex.printStackTrace();
	    		}
			}
		}
		if(localName.equals("display")){
			display = new GeoDisplay();
			
			// Each bound is enabled only when its attribute is present, so GeoStyle.getDisplay
			// treats a missing bound as unlimited. A value that doesn't parse throws
			// NumberFormatException out of the parse.
			String tempMinDisplay = attributes.getValue("minScale");
			if( tempMinDisplay!= null ){
				display.setEnableMinDisplayScale(true);
				display.setMinDisplayScale(Float.parseFloat(tempMinDisplay));
			}
			String tempMaxDisplay = attributes.getValue("maxScale");
			if( tempMaxDisplay!= null ){
				display.setEnableMaxDisplayScale(true);
				display.setMaxDisplayScale(Float.parseFloat(tempMaxDisplay));
			}
			
			String tempIsWidthChangeWithScale = attributes.getValue("isWidthChangeWithScale");
			// Only the exact value "1" turns width scaling on; any other value or a missing
			// attribute leaves it untouched.
			if( tempIsWidthChangeWithScale!= null && tempIsWidthChangeWithScale.equals("1") )
				display.setWidthChangeWithScale(true);
		}
		if(localName.equals("layer")){
			layer = new GeoStyleLayer();
		}
		// Applies one key/value pair to the current layer, so a prop must follow its layer's start
		// tag, and unknown keys are ignored. color and color_border both write the stroke color,
		// and width and width_border both write the width, so whichever prop comes later wins.
		if(localName.equals("prop")){
			String tempK = attributes.getValue("k");
			String tempV = attributes.getValue("v");

			if(tempK.equals("capstyle")) {layer.setCapstyle(tempV);}

			if(tempK.equals("joinstyle")) {layer.setJoinstyle(tempV);}

			if(tempK.equals("color")){
				// Colors are decimal "r,g,b" triples: "255,0,0" gives opaque red through
				// Color.rgb. Fewer than three parts throw ArrayIndexOutOfBoundsException.
				String[] temp = tempV.split(",");
				layer.setColor(Color.rgb(Integer.parseInt(temp[0]),Integer.parseInt(temp[1]),Integer.parseInt(temp[2])));
			}

			if(tempK.equals("width")){
				layer.setWidth(Float.parseFloat(tempV));
			}

			if(tempK.equals("maxwidth")){
				layer.setMaxWidth(Float.parseFloat(tempV));
			}

			if(tempK.equals("penstyle")){
				layer.setPenStyle(tempV);
			}

			if(tempK.equals("use_custom_dash")){
				if(tempV.equals("1")){
					layer.setUse_custom_dash(true);
				}
			}

			if(tempK.equals("customdash")){
				layer.setCustomdash(tempV);
			}

			if(tempK.equals("color_fill")){
				String[] temp = tempV.split(",");
				layer.setFillColor(Color.rgb(Integer.parseInt(temp[0]),Integer.parseInt(temp[1]),Integer.parseInt(temp[2])));
			}

			if(tempK.equals("color_border")){
				String[] temp = tempV.split(",");
				layer.setColor(Color.rgb(Integer.parseInt(temp[0]),Integer.parseInt(temp[1]),Integer.parseInt(temp[2])));
			}

			if(tempK.equals("width_border")){
				layer.setWidth(Float.parseFloat(tempV));
			}

			if(tempK.equals("style_border")){
				layer.setPenStyle(tempV);
			}
		}

		if(localName.equals("anno")){

			// Unlike layers and displays, annotation settings attach to the current style here at
			// start time rather than in endElement. A second anno in the same style replaces the
			// first.
			anno = new GeoStyleAnno();
			String tempIsEnableAnno = attributes.getValue("isEnableAnno");
			if( tempIsEnableAnno!= null && tempIsEnableAnno.equals("1") )
				anno.setIsDisplayAnno(true);

			String tempMinScale = attributes.getValue("minScale");
			if( tempMinScale!= null ){
				anno.setIsEnableMinDisplayScale(true);
				anno.setMinDisplayScale(Float.parseFloat(tempMinScale));
			}
			String tempMaxScale = attributes.getValue("maxScale");
			if( tempMaxScale!= null ){
				anno.setIsEnableMaxDisplayScale(true);
				anno.setMaxDisplayScale(Float.parseFloat(tempMaxScale));
			}

			String temphScale = attributes.getValue("hScale");
			if( temphScale!= null )
				anno.sethScale(Float.parseFloat(temphScale));

			String tempvScale = attributes.getValue("vScale");
			if( tempvScale!= null )
				anno.setvScale(Float.parseFloat(tempvScale));

			String tempAnnoSize = attributes.getValue("annoSize");
			if( tempAnnoSize!= null ){
				float annoFont = Float.parseFloat(tempAnnoSize);
				// Example: 18 at density 2.0 gives 18 * 2.0 * 1.2 + 0.5 = 43.7, which is truncated
				// to 43.
				annoFont = dip2px(context,annoFont);
				anno.setAnnoSize(annoFont);
			}

			String tempAnnoColor = attributes.getValue("annoColor");
			if( tempAnnoColor!= null ){
				String[] temp = tempAnnoColor.split(",");
				anno.setAnnoColor( Color.rgb(Integer.parseInt(temp[0]),Integer.parseInt(temp[1]),Integer.parseInt(temp[2])) );
			}
			String annoBorderColor = attributes.getValue("annoBorderColor");
			if( annoBorderColor!= null ){
				String[] temp = annoBorderColor.split(",");
				anno.setAnnoBorderColor( Color.rgb(Integer.parseInt(temp[0]),Integer.parseInt(temp[1]),Integer.parseInt(temp[2])) );
			}

			String skewX = attributes.getValue("skewX");
			if( skewX!= null )
				anno.setSkewX(Float.parseFloat(skewX));

			String skewY = attributes.getValue("skewY");
			if( skewY!= null )
				anno.setSkewY(Float.parseFloat(skewY));

			String backColor = attributes.getValue("backColor");
			if( backColor!= null ){
				String[] temp = backColor.split(",");
				anno.setBackColor( Color.rgb(Integer.parseInt(temp[0]),Integer.parseInt(temp[1]),Integer.parseInt(temp[2])) );
			}

			style.setGeoStyleAnno(anno);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equals("style")){
			styles.add(style);
		}
		if(localName.equals("display")){
			style.addDisplay(display);
		}
		if(localName.equals("layer")){
			display.addLayer(layer);
		}
	}

	public List<GeoStyle> getStyles(){
		return styles;
	}

	/**
	 * Scales dp by the screen density and an extra factor of 1.2, then adds 0.5 so that the int
	 * cast rounds positive values to the nearest whole number.
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale*1.2f + 0.5f);
	}
}
