/*
 * Keeps a point label at map coordinates and draws its name as text, or a given bitmap, on an
 * Android Canvas. Both drawSymbol and drawAnno turn the coordinates into screen pixels the same
 * way, with the vertical axis flipped against the extent height. They skip the label when that
 * anchor falls outside the screen. annoLocation picks both a Paint text alignment and a fixed
 * pixel offset from the anchor. annoAlignment picks horizontal rows (0–3) or vertical columns
 * (above 3), and every space-separated word of the name becomes one row or one column. drawAnno
 * calls the superclass first, then fills an optional rounded background, then draws each piece
 * through GeoUtility.drawBorderText.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.GeoStyleAnno;

//功    能:描述点状，文本对森，单独渲染
public class GeoLabel extends GeoObject
{
	private byte annoLocation = 3;	//注记位置; 0:中心; 1:中右; 2:中上; 3:中左; 4:左上角; 5:正上; 6:右上; 7:左下; 8:正下; 9:右下;
	private byte annoAlignment = 1; //注记对齐方式; 0:中; 1:右; 2:左; 3:下; 4:上; 5:中; 6:上; 7:下;

	private float longitude,latitude;
	
	public GeoLabel()
	{
	}
	
	public GeoLabel(float lon,float lat)
	{
		longitude = lon;
		latitude = lat;
	}
	
	public void setName(String value)
	{
		// Only non-overlapping pairs are replaced, so three spaces become two: "a   b" becomes "a
		// b", and split(" ") later still yields an empty segment for it; a null value throws
		// NullPointerException.
		name = value.replace("  ", " "); // 替换标注中有两个空格的问题。
	}

	public void setAnnoLocation(byte value)
	{
		annoLocation = value;
	}

	public byte getAnnoLocation()
	{
		return annoLocation;
	}

	public void setAnnoAlignment(byte value)
	{
		annoAlignment = value;
	}

	public byte getAnnoAlignment()
	{
		return annoAlignment;
	}

	public float getX()
	{
		return longitude;
	}
	
	public float getY()
	{
		return latitude;
	}
	
	public void setX(float value)
	{
		longitude = value;
	}
	
	public void setY(float value)
	{
		latitude = value;
	}

	public void drawSymbol(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int screenWidth, int screenHeight,
			GeoRect mapExtent,Bitmap picture,Point delPt)
	{
		// Example: locatePt (0,0), extent left 100, top 20, height 10, scale 2, lon 105, lat 25
		// gives realX = 10 and realY = (10 - 5) * 2 = 10.
		float realX = locatePt.x + (longitude-mapExtent.left)*mapScale;
		float realY = locatePt.y + (mapExtent.getHeight()-(latitude-mapExtent.top))*mapScale;
		// Only the anchor is tested, so a bitmap whose anchor is just inside the edge can still be
		// partly clipped.
		if (realX > screenWidth || realX < 0 || realY > screenHeight || realY < 0) //超出画布则不绘制
			return;
		// delPt shifts the bitmap's top-left corner away from the anchor.
		canvas.drawBitmap(picture, delPt.x+realX, delPt.y+realY, paint);
	}

	//基于注记显示为: 中上，上下换行排列，right-;left-;center-
	private Paint.Align getTextAlignStyle()
	{
		// Location 0 and any value not listed below keep LEFT.
		Paint.Align curAlign = Paint.Align.LEFT;
		switch(annoLocation)
		{
		case 1://中右
			curAlign = Paint.Align.RIGHT;
			break;
		case 2://中上
			curAlign = Paint.Align.CENTER;
			break;
		case 3://中左
			curAlign = Paint.Align.LEFT;
			break;
		case 4://左上角
			curAlign = Paint.Align.RIGHT;
			break;
		case 5://正上
			curAlign = Paint.Align.CENTER;
			break;
		case 6://右上
			curAlign = Paint.Align.LEFT;
			break;
		case 7://左下
			curAlign = Paint.Align.RIGHT;
			break;
		case 8://正下
			curAlign = Paint.Align.CENTER;
			break;
		case 9://右下
			curAlign = Paint.Align.LEFT;
			break;
		}
		return curAlign;
	}

	//  绘制注记，(9+3)/1.41=8.5
	private Point getDrawDeltaPoint()
	{
		// Location 0, location 5 and any unlisted value leave the text exactly on the anchor.
		Point curPoint = new Point(0, 0);
		switch (annoLocation)
		{
		case 0:// 中心;
			curPoint.x = 0;
			curPoint.y = 0;
			break;
		case 1:// 中右
			curPoint.x = -9;
			curPoint.y = -9;
			break;
		case 2:// 中上
			curPoint.x = 0;
			curPoint.y = -12;
			break;
		case 3:// 中左
			curPoint.x = 9;
			curPoint.y = -9;
			break;
		case 4:// 左上角
			curPoint.x = -12;
			curPoint.y = 6;
			break;
		case 5:// 正上
			curPoint.x = 0;
			curPoint.y = 0;
			break;
		case 6:// 右上
			curPoint.x = 12;
			curPoint.y = 6;
			break;
		case 7:// 左下
			curPoint.x = -9;
			curPoint.y = 18;
			break;
		case 8:// 正下
			curPoint.x = 0;
			curPoint.y = 24;
			break;
		case 9:// 右下
			curPoint.x = 9;
			curPoint.y = 18;
			break;
		}
		return curPoint;
	}

	public void draw(Canvas canvas, GeoStyle style, Paint paint,
			PointF locatePt, float mapScale, int screenWidth, int screenHeight,
			GeoRect mapExtent)
	{
	}
	
	public void drawAnno(Canvas canvas, GeoStyle style, Paint paint,
			PointF locatePt, float mapScale, int screenWidth, int screenHeight,
			GeoRect mapExtent)
	{
		//判断此标注是否该显示！
		super.drawAnno(canvas, style, paint, locatePt, mapScale, screenWidth, screenHeight, mapExtent);
		// Blank or whitespace-only names draw nothing, but the superclass call above has already
		// run.
		if(name==null||name.trim().equals(""))
			return;//没有数据，则返回

		float realX = locatePt.x + (longitude-mapExtent.left)*mapScale;
		float realY = locatePt.y + (mapExtent.getHeight()-(latitude-mapExtent.top))*mapScale;
		if (realX > screenWidth || realX < 0 || realY > screenHeight || realY < 0) //超出画布则不绘制
			return;

		//基于注记控制渲染效果
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.SANS_SERIF);
		GeoStyleAnno annoStyle = style.getGeoStyleAnno();

		paint.setTextSize(annoStyle.getAnnoSize());//以像素为单位
		paint.setTextSkewX(annoStyle.getSkewX());
		float texthScale = annoStyle.gethScale();//水平缩放
		paint.setTextScaleX(texthScale);
		Paint.Align textAlignStyle = getTextAlignStyle();
		paint.setTextAlign(textAlignStyle);
		
		int fillColor = annoStyle.getAnnoColor(); 
		int borderColor = annoStyle.getAnnoBorderColor(); 

		Point deltaPt = getDrawDeltaPoint();  

		//相对于左下角点，基于文字高、字符数获取原点！
		Paint.FontMetrics fm = paint.getFontMetrics();
		// fontHeight comes from the current text size, so it must follow setTextSize above; a
		// glyph is approximated as 0.75 of that height times the horizontal scale, and rows sit 3
		// px closer than fontHeight.
		float fontHeight = (fm.bottom-fm.top); //文石高度
		float fontWidth = fontHeight*0.75f*texthScale;
		float textTop = fontHeight-3;
		float BaseY = realY+deltaPt.y;
		float BaseX = realX+deltaPt.x;
		// Example: "North Gate" gives two segments, which become two rows in horizontal modes or
		// two columns in vertical modes.
		String[] segments = name.split(" ");
		// The longest segment's character count sets the background width for rows and the column
		// height for vertical text.
		int maxLineCount = segments[0].length();
		for(int i=1;i<segments.length;i++)
		{
			if(segments[i].length()>maxLineCount)
				maxLineCount = segments[i].length();
		}
		//0:中心; 1:中右; 2:中上; 3:中左; 4:左上角; 5:正上; 6:右上; 7:左下; 8:正下; 9:右下;  
		switch (annoAlignment)
		{
			case 0://中
				break;
			case 1://右
				// With locations 1–3, multi-row text is raised by all but one row so its last row
				// sits on the offset anchor; 3 rows with textTop 17 move up 34 px.
				if (annoLocation == 1 || annoLocation == 2 || annoLocation == 3)
					BaseY -= (segments.length-1) * textTop;
				break;
			case 2://左
				if (annoLocation == 1 || annoLocation == 2 || annoLocation == 3)
					BaseY -= (segments.length - 1) * textTop;
				break;
			case 3://下
				if (annoLocation == 1 || annoLocation == 2 || annoLocation == 3)
					BaseY -= (segments.length - 1) * textTop;
				break;
			case 4://上
				// With locations 1, 4 and 7, vertical columns are pushed left so the last column
				// ends at the anchor.
				if (annoLocation == 1 || annoLocation == 4 || annoLocation == 7)
					BaseX -= (segments.length - 1) * fontWidth;
				// Raising by maxLineCount - 1 character steps puts the last character of the
				// longest column on the anchor line.
				BaseY -= (maxLineCount - 1) * textTop;
				break;
			case 5://中
				if (annoLocation == 1 || annoLocation == 4 || annoLocation == 7)
					BaseX -= (segments.length - 1) * fontWidth;
				// Half the column height is subtracted, which centres the longest column on the
				// anchor.
				BaseY -= (maxLineCount * textTop) / 2.0f;
				break;
			case 6://下
				if (annoLocation == 1 || annoLocation == 4 || annoLocation == 7)
					BaseX -= (segments.length - 1) * fontWidth;
				break;
		}

		//绘制背景色
		int backColor = annoStyle.getBackColor();
		// A backColor of 0 means no background is drawn.
		if(backColor!=0)
		{
			float rx = BaseX;
			// The top starts 0.75 of a line above BaseY because BaseY is the first baseline, not
			// the top of the text.
			float ry = BaseY - textTop*0.75f;
			float rw = fontWidth*maxLineCount;
			float rh = textTop*segments.length;
			// In vertical modes the box is swapped: its width follows the column count and its
			// height follows the longest column.
			if(annoAlignment>3)
			{
				rw = fontWidth*segments.length;//列数
				rh = textTop*maxLineCount;//最大行数
			}
			// BaseX is the alignment anchor, so the box is moved left by half or all of its width
			// to cover CENTER or RIGHT text.
			if(textAlignStyle==Paint.Align.CENTER)
				rx = rx-rw/2;
			else if(textAlignStyle==Paint.Align.RIGHT)
				rx = rx-rw;
			// A quarter character of padding is added on each side.
			rx -= fontWidth*0.25f;
			rw += fontWidth*0.5f;
			RectF rect = new RectF(rx,ry,rx+rw,ry+rh);
			// The paint colour is changed here; the text colours are passed to drawBorderText
			// separately.
			paint.setColor(backColor);
			canvas.drawRoundRect(rect, 4, 4, paint);
		}
		
		//绘制文字
		String segtext;
		float curX,curY;
		for(int seg_i=0;seg_i<segments.length;seg_i++)
		{
			segtext=segments[seg_i];
			curX = BaseX;
			if(annoAlignment>3)
			{
				// Each segment is a column one fontWidth to the right, and its characters are
				// drawn one by one, a line step apart downward.
				curX = BaseX + seg_i*fontWidth;
				for(int i=0;i<segtext.length();i++)
				{
					curY = BaseY+i*textTop;
					GeoUtility.drawBorderText(segtext.substring(i, i+1), canvas, paint, curX, curY, fillColor, borderColor);
				}
			}
			else
			{
				// Each segment is a new row one textTop below the previous one.
				curY = BaseY+seg_i*textTop;
				GeoUtility.drawBorderText(segtext, canvas, paint, curX, curY, fillColor, borderColor);
			}
			
		}
	}
}
