/*
 * Layer holding point labels that all share one symbol bitmap and one offset. draw hands that
 * bitmap and the offset Point to each label's drawSymbol, and drawAnno hands each label the
 * layer's style. It reports a null extent.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 *     点标注图层，用来存储Label信息
 */
public class LabelLayer extends GeoLayer {
    public boolean mDataIsLoad = false;
    public String mFileName = null;
    public int mLayerFileLength;//图层在文件中的长度
    public int mDataPosition;//图层在文件中的位置

    private Bitmap image = null;
    private List<GeoLabel> labels = new ArrayList<GeoLabel>();
    /**
     * One Point object shared by every label, set by setAlignType from the symbol's size.
     */
    private Point delPt = new Point(0, 0);

    /**
     *
     *  添加一个Label
     */
    public void addLabel(GeoLabel label) {
        labels.add(label);
    }

    @Override
    public GeoRect getLayerRect() {
        return null;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, PointF locatePt,
                     float mapScale, int canvasWidth, int canvasHeight,
                     GeoRect mapExtent, GeoMap map) {

        for (GeoLabel label : labels) {
            // Labels are drawn in the order they were added.
            label.drawSymbol(canvas, paint, locatePt, mapScale, canvasWidth, canvasHeight, mapExtent, image, delPt);
        }

    }

    @Override
    public void drawAnno(Canvas canvas, Paint paint, PointF locatePt,
                         float mapScale, int canvasWidth, int canvasHeight,
                         GeoRect mapExtent, GeoMap map) {
        for (GeoLabel label : labels) {
            label.drawAnno(canvas, style, paint, locatePt, mapScale, canvasWidth, canvasHeight, mapExtent);
        }
    }

    /**
     *
     *  设置Label的图片样式
     */
    public void setSymbolImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    /**
     * Code 5 centres the symbol on its point, and code 8 puts the symbol's bottom centre on the
     * point. For example, a 32×48 image with code 8 gets offset (-16,-48). Other codes leave the
     * offset unchanged. setSymbolImage must be called first, since the image's size is read.
     */
    public void setAlignType(byte alignType) {
        switch (alignType) {
            case 5: {
                this.delPt.x = -this.image.getWidth() / 2;
                this.delPt.y = -this.image.getHeight() / 2;
                break;
            }
            case 8: {
                this.delPt.x = -this.image.getWidth() / 2;
                this.delPt.y = -this.image.getHeight();
                break;
            }
        }
    }

    public int getLabelCount() {
        return labels.size();
    }

    /**
     * Index into the labels in the order they were added; an index outside the list throws.
     */
    public GeoObject getObjectAt(int i) {
        return labels.get(i);
    }
}
