package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Paint;

public class GeoUtility {
    /**
     * 功能：绘制带描边的文字
     *
     * @param text        文字内容
     * @param canvas      画布
     * @param paint       画笔
     * @param x           x坐标
     * @param y           y坐标
     * @param fillColor   填充色
     * @param borderColor 描边色，为0时不描边
     */
    public static void drawBorderText(String text, Canvas canvas, Paint paint, float x, float y, int fillColor, int borderColor) {
        // The halo is the text drawn four times, 2 px off left, right, up and down, under the
        // fill.
        if (borderColor != 0) {
            paint.setColor(borderColor);
            canvas.drawText(text, x + 2, y, paint);

            canvas.drawText(text, x, y - 2, paint);
            canvas.drawText(text, x, y + 2, paint);

            canvas.drawText(text, x - 2, y, paint);
        }

        // The paint is left holding fillColor.
        paint.setColor(fillColor);
        canvas.drawText(text, x, y, paint);

    }
}
