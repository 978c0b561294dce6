/*
 * Keeps an image label whose bitmap and text colour depend on an integer level, placed at map
 * coordinates x and y. setLabelImage must run before draw, because draw reads the bitmap's size
 * and a null bitmap throws NullPointerException. draw sets up the paint, checks visibility for the
 * current scale, and centres the bitmap at locatePt plus x and y times mapScale. It does not
 * subtract the extent and draws no text.
 */
package com.raldelio.map.mobile.mapengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;

//功    能:描述点状，文本对森，单独渲染
public class GeoLabel2 extends GeoObject
{
	private Bitmap bitmap = null;//注记
	private int level = 42;//对应不同的图片
	private String keyValue = null;//key、name
	private float y = 0,x = 0;//只供读取

	public void setXY(float X,float Y)
	{
		this.x = X;
		this.y = Y;
	}
	public float getX()
	{
		return this.x;
	}
	public float getY()
	{
		return this.y;
	}
	public void setLabelImage(int mLevel,Context context)
	{
		// The resource name is built from the level, so level 3 looks up "label_3" among drawables
		// of a fixed package name.
		int id = context.getResources().getIdentifier("label_"+mLevel, "drawable", "com.raldelio.emap");
		bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		level = mLevel;
	}

	public void setKeyValue(String key)
	{
		keyValue = key;
	}
	public String getKeyValue()
	{
		return keyValue;
	}
	/**
	 * Any level not listed below stays opaque black.
	 */
	private int getTextColor()
	{
		int color = 0xff000000;//黑色
		switch (level)
		{
			case 1: //最高县区域名称
				color = 0xffff0000;//红色
				break;
			case 2: //次高县区域名称
				color = Color.rgb(218, 37, 29);
				break;
			case 3: //次低等县区域名称
				color = Color.rgb(31, 26, 23);
				break;
			case 5:
				color = 0xffff0000;//红色
				break;
			case 41: //最低等县区域名称5.8公里
				color = Color.rgb(31, 26, 23);
				break;
			case 42: // 标记-景点
				color = Color.rgb(31, 26, 23);
				break;
		}
		return color;
	}

	/**
	 * Below 0.5 only levels up to 2 show; from 0.5 to 0.8 levels up to 3, and level 21, show;
	 * above 0.8 every level shows.
	 */
	public boolean getLabelIsVisible(float curScale)
	{
		if (curScale < 0.5)//全国;省范围
		{//全国条件：1 <= level <= 2
			return level <= 2;
		}
		else if (curScale >= 0.5 && curScale <= 0.8)//市
		{	//level <= 3
			return level <=3||level==21;
		}
		return true;
	}
	public void draw(Canvas canvas, GeoStyle style, Paint paint,
			PointF locatePt, float mapScale, int screenWidth, int screenHeight,
			GeoRect mapExtent)
	{
		paint.setTextAlign(Paint.Align.LEFT);//注记的对齐方式
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(18);//以像素为单位
		int color = getTextColor();
		paint.setColor(color);
		// Half the bitmap's width and height are subtracted with integer division, so an odd size
		// is off centre by half a pixel.
		if(getLabelIsVisible(mapScale))
		{
			//居中偏移量
			canvas.drawBitmap(bitmap, locatePt.x + x *mapScale-bitmap.getWidth()/2, locatePt.y + y*mapScale - bitmap.getHeight()/2, paint);
		}
	}

}
