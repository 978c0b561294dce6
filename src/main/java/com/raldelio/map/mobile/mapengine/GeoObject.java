/*
 * Base type for every drawable map feature, holding its id, label name, outline and fill flags,
 * and colours. Subclasses must supply draw. drawAnno and drawCover do nothing here unless a
 * subclass overrides them.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;

public abstract class GeoObject {
    public int id = 0;
    public String name = null;

    public boolean isOutline = true;
    public boolean isFill = true;

    /**
     * Zero means unset; GeoMultiLine uses a non-zero strokeColor in place of the style layer's
     * colour.
     */
    public int strokeColor = 0;
    public int fillColor = 0;

    public abstract void draw(Canvas canvas, GeoStyle style, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight, GeoRect mapExtent);


    // 绘制要素注记
    public void drawAnno(Canvas canvas, GeoStyle style, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight, GeoRect mapExtent) {

    }

    // 绘制要素覆盖物
    public void drawCover(Canvas canvas, GeoStyle style, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight, GeoRect mapExtent) {

    }

}
