/*
 * Pairs a tile's row and column with an already-loaded bitmap and paints it. The 256 by 256 source
 * pixels are stretched into a square of 256 × factor screen pixels whose top-left corner is the
 * given left and top, so factor 0.5 draws a 128-pixel square. Nothing is drawn when no bitmap was
 * supplied.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public class Tile {

	//瓦片行列号
	private int row 		= 0;
	private int column 		= 0;
	private Bitmap image 	= null;
	
	public Tile(int row, int column, Bitmap bmp) {
		
		this.row 		= row;
		this.column 	= column;
		
		image = bmp;
	}
	
	/**
	 * 
	 * 函数名称: draw 
	 * 功能描述: 绘制切片图像 
	 * 参数说明 ：@param canvas
	 * 参数说明 ：@param mapScale
	 * 参数说明 ：@param left
	 * 参数说明 ：@param top
	 * 参数说明 ：@param factor 返回值: 无
	 */
	public void draw(Canvas canvas, Paint paint,float mapScale, double left, double top, double factor) {

		if(image != null){
			//图片像素上的尺寸
			Rect rectSrc = new Rect(0,0,256,256);	
			//目标绘制的尺寸
			RectF rectDes = new RectF((float)left,(float)top,(float)((256 * factor) + left),(float)((256 * factor) + top));
		
			if(image != null){
				canvas.drawBitmap(image, rectSrc, rectDes, paint);
				Log.v("raldelio", rectDes.left +"," + rectDes.top);
			}else{
				Log.v("raldelio", "行:"+String.valueOf(this.row) +",列:"+String.valueOf(this.column));
			}
		}
	}
}
