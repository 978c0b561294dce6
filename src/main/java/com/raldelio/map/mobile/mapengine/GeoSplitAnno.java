/*
 * Draws a text label at one map point. The point is converted to screen coordinates with
 * MapUtility, and nothing is drawn when that point falls outside the canvas. The text is styled
 * from the style's annotation settings, given an optional rounded background, and drawn with a
 * halo through GeoUtility.drawBorderText.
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

public class GeoSplitAnno extends GeoObject {
    private float x, y;

    public GeoSplitAnno(String name, float x, float y) {

        this.name = name;
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(Canvas canvas, GeoStyle style, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight, GeoRect mapExtent) {
        float screenX = MapUtility.GeoXToScreenX(x, locatePt, mapScale, mapExtent);
        float screenY = MapUtility.GeoYToScreenY(y, locatePt, mapScale, mapExtent);

        // 判断点是否在窗口范围内
        if (screenX < 0 || screenX > canvasWidth || screenY < 0 || screenY > canvasHeight) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.SANS_SERIF);
        // This code requires a non-null annotation style; its size, skew, horizontal scale and
        // colours all come from it.
        GeoStyleAnno styleAnno = style.getGeoStyleAnno();

        paint.setTextSize(styleAnno.getAnnoSize());
        paint.setTextSkewX(styleAnno.getSkewX());
        float texthScale = styleAnno.gethScale();
        paint.setTextScaleX(texthScale);
        paint.setTextAlign(Paint.Align.CENTER);

        // 绘制圆角矩形
        int backColor = styleAnno.getBackColor();
        // A background colour of 0 means no background box.
        if (backColor != 0) {

            Rect textBounds = new Rect();
            paint.getTextBounds(name, 0, name.length(), textBounds);

            // Pads the text bounds by 5 px on each side, 2 px above and 4 px below the baseline.
            // For example, bounds 40×12 at (100,50) give (75,36,125,54).
            RectF box = new RectF(screenX - textBounds.width() / 2 - 5, screenY - textBounds.height() - 2, screenX + textBounds.width() / 2 + 5, screenY + 4);

            paint.setColor(backColor);
            canvas.drawRoundRect(box, 4, 4, paint);

        }

        int fillColor = styleAnno.getAnnoColor();
        int borderColor = styleAnno.getAnnoBorderColor();

        GeoUtility.drawBorderText(name, canvas, paint, screenX, screenY, fillColor, borderColor);

    }

}
