/*
 * A text label with a centre position, a box size, a visibility rank and an optional anchor point.
 * draw culls the label by its scaled box and by rank, sizes the font from the map scale, and
 * places the text at one of eight positions around the anchor (or centred when there is no
 * anchor). When the box is taller than it is wide, the text is drawn as a vertical column, one
 * character per line. Each draw overwrites displayRect with the screen rectangle the text
 * occupies, so callers read it after drawing. The paint's alignment is restored and italic skew is
 * reset to 0 at the end, but the underline and text size are left as set.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;

/**
 * 标注点数据
 *
 */
public class GeoAnno2 extends GeoObject {
	/**
	 * Centre of the label box; draw multiplies it by mapScale and adds the locate point, so larger
	 * y lies lower on screen.
	 */
	private float x;
	private float y;
	/**
	 * Box extent in the same units as x and y. It is used for culling, for choosing the placement,
	 * and for switching to vertical text when width is less than height.
	 */
	private float width;
	private float height;
	private float annoSize;
	/**
	 * Rank checked by getAnnoIsVisible; lower values stay visible at smaller scales.
	 */
	private int type;
	private boolean isUnderline;
	private boolean isItalic;
	/**
	 * When null, draw centres the text on x,y; otherwise getAlignType places it relative to this
	 * point.
	 */
	private PointF anchorPt = null;
	private String keyValue = null;
	/**
	 * Reused on every draw and returned by reference, so each draw changes what earlier callers
	 * hold.
	 */
	private GeoRect displayRect = null;
	
	public GeoAnno2() {
		x = 0.0f;
		y = 0.0f;
		annoSize = 16.0f;
		type = 6;
		isUnderline = false;
		isItalic = false;
		displayRect = new GeoRect(0.0f, 0.0f, 0.0f, 0.0f);
	}

	/**
	 * Unlike the no-arg constructor, this leaves annoSize and type at 0.
	 */
	public GeoAnno2(float x, float y, String name) {
		this.x = x;
		this.y = y;
		this.name = name;
		displayRect = new GeoRect(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	public void setAnchor(PointF pt) {
		this.anchorPt = pt;
	}
	public PointF getAnchorPt() {
		return this.anchorPt;
	}
	
	public void setKeyValue(String value) {
		this.keyValue = value;
	}
	public String getKeyValue() {
		return this.keyValue;
	}
	
	/**
	 * Returns the live rectangle, not a snapshot.
	 */
	public GeoRect getDisplayRect() {
		return this.displayRect;
	}

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public float getWidth() {
		return this.width;
	}
	
	public float getHeight() {
		return this.height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
	
	public void setAnnoSize(float size) {
		this.annoSize = size;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setIsUnderline(boolean underline) {
		this.isUnderline = underline;
	}
	
	public void setIsItalic(boolean italic) {
		this.isItalic = italic;
	}
	
	/**
	 * For example, at scale 0.3 only types up to 2 show. At 0.6 (any value from 0.5 to 0.8), types
	 * up to 3 and types 5 and 21 show. Above 0.8 every type shows.
	 */
	public boolean getAnnoIsVisible(float scale) {
		if (scale < 0.5) {
			if (type <= 2) {
				return true;
			} else {
				return false;
			}
		} else if (scale >= 0.5 && scale <= 0.8) {
			if (type <= 3 || type == 5 || type == 21) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Keeps the size within 0.8 to 1.0 times annoSize. With annoSize 16: a scale of 1.5 gives 16,
	 * 0.9 gives 14.4, and 0.5 gives 12.8.
	 */
	private float getAnnoSize(float scale) {
		float s = annoSize * scale;
		if (scale > 1.0f) {
			s = annoSize;
		}
		if (scale < 0.8f) {
			s = (annoSize * 0.8f);
		}
		return s;
	}
	
	// 获取注记排列类型
	// annoType:
	// 1 -- 在点左上方
	// 2 -- 在点正上方
	// 3 -- 在点右上方
	// 4 -- 在点正左方
	// 5 -- 在点正右方（也是默认值）
	// 6 -- 在点左下方
	// 7 -- 在点正下方
	// 8 -- 在点右下方
	private int getAlignType() {
		// Requires anchorPt to be non-null. Above or below is decided by the box's top and bottom
		// edges, and left or right by quarter widths, or half widths for the side cases. If no
		// test matches, including when the box overlaps the anchor, the result is 5. Example: a
		// box at (10,0) sized 8x4 with the anchor at (0,0) straddles the anchor vertically and its
		// left edge 6 is right of 0, so the result is 5.
		int annoType = 5;
		if ((y + height / 2.0f) <= anchorPt.y && (x + width / 4.0f) < anchorPt.x) {
			annoType = 1;
		} else if ((y + height / 2.0f) <= anchorPt.y && (x + width / 4.0f) >= anchorPt.x && (x - width / 4.0f) <= anchorPt.x) {
			annoType = 2;
		} else if ((y + height / 2.0f) <= anchorPt.y && (x - width / 4.0f) > anchorPt.x) {
			annoType = 3;
		} else if ((y - height / 2.0f) < anchorPt.y && (y + height / 2.0f) > anchorPt.y && (x + width / 2.0f) < anchorPt.x) {
			annoType = 4;
		} else if ((y - height / 2.0f) < anchorPt.y && (y + height / 2.0f) > anchorPt.y && (x - width / 2.0f) > anchorPt.x) {
			annoType = 5;
		} else if ((y - height / 2.0f) >= anchorPt.y && (x + width / 4.0f) < anchorPt.x) {
			annoType = 6;
		} else if ((y - height / 2.0f) >= anchorPt.y && (x + width / 4.0f) >= anchorPt.x && (x - width / 4.0f) <= anchorPt.x) {
			annoType = 7;
		} else if ((y - height / 2.0f) >= anchorPt.y && (x - width / 4.0f) > anchorPt.x) {
			annoType = 8;
		}
		return annoType;
	}
	
	/**
	 * A square box counts as horizontal.
	 */
	private boolean getIsNewLine() {
		// 注记做只做横向排列和竖向排列，不做其他角度的排列
		return (width < height);
	}
	
	// 对注记与锚点的位置排列，共8种情况
	private void updateDisplayRect(int annoType, int strLength, float sx, float sy, int strWidth, int strHeight) {
		displayRect.bottom = sy;
		if (strLength <= 1) {
			displayRect.top = sy - strHeight;
		} else {
			displayRect.top = sy - strHeight * strLength;
		}
		
		if (annoType == 1 || annoType == 4 || annoType == 6) {
			displayRect.left = sx - strWidth;
			displayRect.right = sx;
		}
		if (annoType == 2 || annoType == 7) {
			displayRect.left = sx - strWidth / 2;
			displayRect.right = sx + strWidth / 2;
		}
		if (annoType == 3 || annoType == 5 || annoType == 8) {
			displayRect.left = sx;
			displayRect.right = sx + strWidth;
		}
	}
	
	/**
	 * Builds the same rectangle as updateDisplayRect, truncated to ints, and draws it with the
	 * given paint.
	 */
	private void drawTextBorder(Canvas canvas, Paint paint, int annoType, int strLength, float sx, float sy, int strWidth, int strHeight) {
		float top = 0.0f;
		float bottom = 0.0f;
		float right = 0.0f;
		float left = 0.0f;
		
		top = sy - strHeight * strLength;
		bottom = sy;

		if (annoType == 1 || annoType == 4 || annoType == 6) {
			left = sx - strWidth;
			right = sx;
		}
		if (annoType == 2 || annoType == 7) {
			left = sx - strWidth / 2;
			right = sx + strWidth / 2;
		}
		if (annoType == 3 || annoType == 5 || annoType == 8) {
			left = sx;
			right = sx + strWidth;
		}
		
		// 绘制文字边框
		Rect displayRect = new Rect((int)left, (int)top, (int)right, (int)bottom);
		canvas.drawRect(displayRect, paint);
	}

	@Override
	public void draw(Canvas canvas, GeoStyle style, Paint paint,
			PointF locatePoint, float mapScale, int width, int height,
			GeoRect mapRect) {
		// Example: locate point x 100, x 50, width 20, scale 2 gives a screen left of 180 and a
		// right of 220.
		float screenLeft = locatePoint.x + (x - this.width / 2.0f) * mapScale;
		float screenRight = locatePoint.x + (x + this.width / 2.0f) * mapScale;
		float screenTop = locatePoint.y + (y - this.height / 2.0f) * mapScale;
		float screenBottom = locatePoint.y + (y + this.height / 2.0f) * mapScale;
		
		if (screenLeft > width || screenRight < 0 || screenTop > height || screenBottom < 0 || !getAnnoIsVisible(mapScale)) {
			return;
		}
		
		// 设置文字格式
		paint.setStyle(Paint.Style.FILL);
		// The paint is shared with other drawers, so its alignment is saved here and restored at
		// the end.
		Paint.Align preAlign = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setUnderlineText(isUnderline);
		if (isItalic) {
			paint.setTextSkewX(0.25f);
		}
		paint.setTextSize(getAnnoSize(mapScale));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		float sx = locatePoint.x + x * mapScale;
		float sy = locatePoint.y + y * mapScale;
		int annoType = 2;
		// 绘制文字
		float dx;
		float dy;
		// This shift simplifies to locate plus anchor times scale plus (x minus anchor), so the
		// anchor moves with the zoom while the label's offset from it stays unscaled. With scale
		// 2, anchor.x 10 and x 15, sx is locate plus 25.
		if (anchorPt != null) {
			dx = x - anchorPt.x;
			dy = y - anchorPt.y;
			sx = sx - (mapScale - 1.0f) * dx;
			sy = sy - (mapScale - 1.0f) * dy;
			annoType = getAlignType();
			// Each case pins the box edge facing the anchor and aligns the text so it grows away
			// from that edge, with 5 px gaps on the top and right placements.
			switch (annoType) {
			case 1: // 在点左上方
				paint.setTextAlign(Paint.Align.RIGHT);
				dx = (x + this.width / 2.0f) - anchorPt.x;
				dy = (y + this.height / 2.0f) - anchorPt.y;
				sx = locatePoint.x + (x + this.width / 2.0f) * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + (y + this.height / 2.0f) * mapScale - (mapScale - 1.0f) * dy - 5.0f;
				break;
			case 2:	// 在点正上方
				paint.setTextAlign(Paint.Align.CENTER);
				dx = x - anchorPt.x;
				dy = (y + this.height / 2.0f) - anchorPt.y;
				sx = locatePoint.x + x * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + (y + this.height / 2.0f) * mapScale - (mapScale - 1.0f) * dy - 5.0f;
				break;
			case 3: // 在点右上方
				paint.setTextAlign(Paint.Align.LEFT);
				dx = (x - this.width / 2.0f) - anchorPt.x;
				dy = (y + this.height / 2.0f) - anchorPt.y;
				sx = locatePoint.x + (x - this.width / 2.0f) * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + (y + this.height / 2.0f) * mapScale - (mapScale - 1.0f) * dy - 5.0f;
				break;
			case 4: // 在点正左方
				paint.setTextAlign(Paint.Align.RIGHT);
				dx = (x + this.width / 2.0f) - anchorPt.x;
				dy = y - anchorPt.y;
				sx = locatePoint.x + (x + this.width / 2.0f) * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + y * mapScale - (mapScale - 1.0f) * dy;
				// Lowers the baseline by half a line so the text sits vertically centred on the
				// anchor's row.
				sy = sy + fontHeight / 2.0f;
				break;
			case 5:	// 在点正右方
				paint.setTextAlign(Paint.Align.LEFT);
				dx = (x - this.width / 2.0f) - anchorPt.x;
				dy = y - anchorPt.y;
				sx = locatePoint.x + (x - this.width / 2.0f) * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + y * mapScale - (mapScale - 1.0f) * dy;
				sy = sy + fontHeight / 2.0f;
				sx = sx + 5.0f;
				break;
			case 6: // 在点左下方
				paint.setTextAlign(Paint.Align.RIGHT);
				dx = (x + this.width / 2.0f) - anchorPt.x;
				dy = (y - this.height / 2.0f) - anchorPt.y;
				sx = locatePoint.x + (x + this.width / 2.0f) * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + (y - this.height / 2.0f) * mapScale - (mapScale - 1.0f) * dy;
				// Moves the baseline one line (less 5 px) below the box top, so the text hangs
				// beneath the anchor.
				sy = sy + (fontHeight - 5.0f);
				break;
			case 7: // 在点正下方
				paint.setTextAlign(Paint.Align.CENTER);
				dx = x - anchorPt.x;
				dy = (y - this.height / 2.0f) - anchorPt.y;
				sx = locatePoint.x + x * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + (y - this.height / 2.0f) * mapScale - (mapScale - 1.0f) * dy;
				sy = sy + (fontHeight - 5.0f);
				break;
			case 8: // 在点右下方
				paint.setTextAlign(Paint.Align.LEFT);
				dx = (x - this.width / 2.0f) - anchorPt.x;
				dy = (y - this.height / 2.0f) - anchorPt.y;
				sx = locatePoint.x + (x - this.width / 2.0f) * mapScale - (mapScale - 1.0f) * dx;
				sy = locatePoint.y + (y - this.height / 2.0f) * mapScale - (mapScale - 1.0f) * dy;
				sy = sy + (fontHeight - 5.0f);
				break;
			default: {
				break;
			}
			}
		} else {
			// annoType stays 2, so displayRect is centred horizontally on sx.
			paint.setTextAlign(Paint.Align.CENTER);
		}
		// Each character sits fontHeight minus 5 above the next, and the last one is on sy. With 3
		// characters and fontHeight 20, the baselines are sy-30, sy-15 and sy. Without an anchor,
		// sy first drops by 22.5 so the column is centred.
		if (getIsNewLine()) {
			int strLength = name.length();			
			if (anchorPt == null) {
				sy += (fontHeight - 5.0f) * strLength / 2.0f;
			}
			for (int i = 0; i < strLength; i++) {
				float newSY = sy - (strLength - i - 1) * (fontHeight - 5.0f);
				String s = name.substring(i, i + 1);
				GeoUtility.drawBorderText(s, canvas, paint, sx, newSY, fillColor, -1);
			}
			Rect rect = new Rect();
			// One CJK character's bounds serve as the cell size for every character in the column.
			paint.getTextBounds("中", 0, 1, rect);
			// The bottom is extended from the baseline by the gap between the font's bottom and
			// its descent.
			updateDisplayRect(annoType, strLength, sx, sy + (fontMetrics.bottom - fontMetrics.descent), rect.width(), rect.height());
		} else {
			Rect rect = new Rect();
			paint.getTextBounds(name, 0, name.length(), rect);
			updateDisplayRect(annoType, 1, sx, sy + (fontMetrics.bottom - fontMetrics.descent), rect.width(), rect.height());
			GeoUtility.drawBorderText(name, canvas, paint, sx, sy, fillColor, -1);
		}
		paint.setTextAlign(preAlign);
		if (isItalic) {
			paint.setTextSkewX(0.0f);
		}
	}
}
