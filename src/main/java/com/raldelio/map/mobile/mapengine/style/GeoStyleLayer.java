/*
 * Stroke and fill settings for one drawing pass of a style: color, width, maximum width, cap,
 * join, pen style, custom dash pattern and fill color. The String setters map keywords from the
 * style file to Android Paint enums or PenStyle, and fall back to a fixed value for any word they
 * don't recognize.
 */
package com.raldelio.map.mobile.mapengine.style;

import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

public class GeoStyleLayer{
	private int color = 0;
	private float width;
	private Cap capstyle = Cap.BUTT; // 首尾类型butt方头 round圆头 square方头
	private Join joinstyle = Join.ROUND;  // 转角类型bevel 斜角形 miter 尖角形 round 圆角形
	private PenStyle penstyle = PenStyle.SOLID;	// 虚线，点线
	/**
	 * Defaults to false; the loader only ever sets it to true.
	 */
	private boolean use_custom_dash = false;
	private String customdash; // Custom dashing 2,2,4,3,  虚线间隔
	private int fillColor=0;
	private float maxWidth;

	public int getColor() { return color; }

	public float getWidth() { return width; }

	public Cap getCapstyle() { return capstyle; }


	public PenStyle getPenstyle() { return penstyle; }

	public boolean isUse_custom_dash() { return use_custom_dash; }

	public String getCustomdash() { return customdash; }

	public void setColor(int color) { this.color = color; }

	public void setWidth(float width) { this.width = width; }

	/**
	 * "butt" and "round" map to their own caps, and any other string, a misspelling included,
	 * becomes SQUARE. A null argument throws NullPointerException.
	 */
	public void setCapstyle(String capstyle) {
		if(capstyle.equals("butt")){this.capstyle = Cap.BUTT;}
		else if(capstyle.equals("round")){this.capstyle = Cap.ROUND;}
		else {this.capstyle = Cap.SQUARE;}
	}
	/**
	 * "bevel" and "miter" map to their joins, and anything else falls back to ROUND, which is also
	 * the field default.
	 */
	public void setJoinstyle(String joinstyle){ // 转角类型bevel 斜角形 miter 尖角形 round 圆角形
		if(joinstyle.equals("bevel")){this.joinstyle = Join.BEVEL;}
		else if(joinstyle.equals("miter")){this.joinstyle = Join.MITER;}
		else {this.joinstyle = Join.ROUND;}
	}


	public Join getJoinstyle() {
		return joinstyle;
	}
	public void setCapstyle(Cap capstyle) { this.capstyle = capstyle; }

	/**
	 * "dot" and "dash" select those pen styles, and any other word becomes SOLID.
	 */
	public void setPenStyle(String penStyle) {
		if(penStyle.equals("dot")){this.penstyle = PenStyle.DOT;}
		else if(penStyle.equals("dash")){this.penstyle = PenStyle.DASH;}
		else {this.penstyle = PenStyle.SOLID;}
	}

	public void setPenStyle(PenStyle penstyle) {
		this.penstyle = penstyle;
	}
	public void setUse_custom_dash(boolean use_custom_dash) {
		this.use_custom_dash = use_custom_dash;
	}

	public void setCustomdash(String customdash) {
		this.customdash = customdash;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}
}
