/*
 * Draws a single text label centred on a map point. draw converts the point to screen coordinates
 * with MapUtility and skips the label if that point lies outside the canvas. It then sets up the
 * shared paint from the style's annotation settings, optionally fills a rounded background box,
 * and draws bordered text. The paint's style, typeface, size, skew, scale, alignment and colour
 * are left changed afterwards, so later drawers must set their own values.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.GeoStyleAnno;
import com.raldelio.map.mobile.mapengine.utility.MapUtility;

/**
 * 标注点实体
 *
 */
public class GeoAnno extends GeoObject {
	private float x;
	private float y;

	public GeoAnno(String name, float x, float y) {
		this.name = name;
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	@Override
	public void draw(Canvas canvas, GeoStyle style, Paint paint,
			PointF locatePoint, float mapScale, int width, int height,
			GeoRect mapRect) {
		float sx = MapUtility.GeoXToScreenX(x, locatePoint, mapScale, mapRect);
		float sy = MapUtility.GeoYToScreenY(y, locatePoint, mapScale, mapRect);
		// Only the centre point is tested. A label whose text runs past an edge is still drawn,
		// but one whose centre is just off screen is skipped.
		if (sx < 0 || sx > width || sy < 0 || sy > height) {
			return;
		}

		// 设置文字格式
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.SANS_SERIF);

		// 1.文字样式
		GeoStyleAnno styleAnno = style.getGeoStyleAnno();
		paint.setTextSize(styleAnno.getAnnoSize());
		paint.setTextSkewX(styleAnno.getSkewX());

		// 2.设置文字拉伸
		float scaleX = styleAnno.gethScale();
		paint.setTextScaleX(scaleX);
		paint.setTextAlign(Paint.Align.CENTER);

		// 3.绘制文字

		// 计算文字宽度
		Rect rect = new Rect();
		// The text is measured after size, skew and horizontal scale are set, so the bounds match
		// what is actually drawn.
		paint.getTextBounds(name, 0, name.length(), rect);

		// 绘制背景色
		int backColor = styleAnno.getBackColor();
		// A background colour of 0 skips the box. Otherwise the box pads the text by 5 px on each
		// side, 2 px above and 4 px below. For example, 40x10 text at (100,50) gives the box
		// (75,43,125,59).
		if (backColor != 0) {
			// 在绘制框的时候加上高度补偿
			RectF area = new RectF(sx - rect.width() / 2.0f - 5, sy
					- rect.height() / 2.0f - 2, sx + rect.width() / 2.0f + 5, sy
					+ rect.height() / 2.0f + 4);
			paint.setColor(backColor);
			canvas.drawRoundRect(area, 4f, 4f, paint);
		}

		// 绘制前景色
		int annoColor = styleAnno.getAnnoColor();
		int annoBorderColor = styleAnno.getAnnoBorderColor();

		// With centre alignment, a baseline at sy plus half the text height roughly centres the
		// glyphs on the point vertically as well.
		GeoUtility.drawBorderText(name, canvas, paint, sx,
				sy + rect.height() / 2.0f, annoColor, annoBorderColor);

	}
}
