/*
 * Layer showing one decoded bitmap whose pixel size is also its map extent, starting at (0,0).
 * draw stretches the whole bitmap by mapScale, with its top-left at locatePt.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class ImageLayer extends GeoLayer {
    private Bitmap image = null;
    private float realWidth = 0;
    private float realHeight = 0;

    public ImageLayer(InputStream is) {
            try {
                // The stream is closed after decoding. If close throws IOException, the trace is
                // printed and both sizes stay 0, because they are set after close.
                image = BitmapFactory.decodeStream(is);
                is.close();
                realWidth = image.getWidth();
                realHeight = image.getHeight();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }

    public ImageLayer(String imagePath) {
        image = BitmapFactory.decodeFile(imagePath);
        realWidth = image.getWidth();
        realHeight = image.getHeight();
    }

    @Override
    public GeoRect getLayerRect() {
        return new GeoRect(0, 0, realWidth, realHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, PointF locatePt,
                     float mapScale, int canvasWidth, int canvasHeight,
                     GeoRect mapExtent, GeoMap map) {
        // 整幅源图像区域
        Rect src = new Rect(0, 0, (int) realWidth, (int) realHeight);
        // 按比例缩放后的目标区域
        Rect dst = new Rect((int) locatePt.x, (int) locatePt.y, (int) (locatePt.x + realWidth * mapScale), (int) (locatePt.y + realHeight * mapScale));
        // 绘制背景图像

        canvas.drawBitmap(image, src, dst, paint);
    }
}
