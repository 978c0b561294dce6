/*
 * Layer whose extent is null and whose draw does nothing, so it adds neither bounds nor pixels to
 * a map.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class LevelImageLayer extends GeoLayer {
    @Override
    public GeoRect getLayerRect() {
        return null;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, PointF locatePt,
                     float mapScale, int canvasWidth, int canvasHeight,
                     GeoRect mapExtent, GeoMap map) {

    }
}
