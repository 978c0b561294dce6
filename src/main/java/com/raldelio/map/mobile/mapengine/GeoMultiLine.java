/*
 * Holds one line or polygon feature whose map-coordinate points are split into parts by the start
 * indices in islandIndex, plus an optional bounding box. draw first tests the box against the
 * canvas and records the result in isObjectDrawn. It then builds one Android Path, converting each
 * point to screen coordinates with the Y axis flipped, and strokes it (and for "polygon" styles
 * also fills it) once per style layer of the display chosen for the current scale. drawAnno reads
 * isObjectDrawn, so draw must run before drawAnno for the same view. Lines are labelled by spacing
 * word pieces evenly along the points, and polygons by one label at the box centre.
 */
package com.raldelio.map.mobile.mapengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;

import com.raldelio.map.mobile.mapengine.style.GeoDisplay;
import com.raldelio.map.mobile.mapengine.style.GeoStyle;
import com.raldelio.map.mobile.mapengine.style.GeoStyleAnno;
import com.raldelio.map.mobile.mapengine.style.GeoStyleLayer;
import com.raldelio.map.mobile.mapengine.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class GeoMultiLine extends GeoObject {
    public int positionInFile;// 在文件中的位置
    public GeoRect box = null;// 外接矩形
    /**
     * Written by every visibility test in draw and read by drawAnno. It starts true, so an object
     * labelled before any draw is treated as visible.
     */
    private boolean isObjectDrawn = true;

    public List<PointF> points = new ArrayList<PointF>();// 点坐标数组
    /**
     * Each entry is where a part starts, and the part runs up to the next entry; the last part
     * runs to the end of points. For example, [0,4,7] over 10 points gives parts 0–3, 4–6 and 7–9.
     * getObjectPath reads the last entry, so this list must not be empty while points is not.
     */
    public List<Integer> islandIndex = new ArrayList<Integer>();// 岛信息，对应点坐标数组中的点索引号
    public float lineWidth = 0.5f;// 宽度
    public int lineStyle = 0;// 线型
    // 短划线和间隔设置
    public float[] intervals = null;

    public void addPoint(float x, float y) {
        points.add(new PointF(x, y));
    }

    /**
     * 设置外接矩形
     */
    public void setBox(String strBox) {
        // Four comma-separated numbers become left=seg0, top=2*seg1-seg3, right=seg2, bottom=seg1.
        // For example, "0,10,5,4" gives left 0, top 16, right 5, bottom 10. Fewer than four fields
        // throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
        // NumberFormatException.
        String[] seg = strBox.split(",");
        // 掉转Y轴的值，转为数据在绘制的时候转换为屏幕坐标
        box = new GeoRect(Float.parseFloat(seg[0]),
                2 * Float.parseFloat(seg[1]) - Float.parseFloat(seg[3]),
                Float.parseFloat(seg[2]), Float.parseFloat(seg[1]));

    }

    // 设置外接矩形
    public void setBox(float left, float top, float right, float bottom) {
        box = new GeoRect(left, top, right, bottom);
    }

    public void setBox(GeoRect box) {
        this.box = box;
    }

    public GeoRect getBox() {
        return box;
    }

    // 重新计算线的外接矩形
    public GeoRect calculateBox() {
        // Needs at least one point, because get(0) throws on an empty list. The box spans every
        // part, not only one. Top receives the smallest y and bottom the largest.
        float xMax = points.get(0).x, xMin = xMax;
        float yMax = points.get(0).y, yMin = yMax;

        float tempX, tempY;
        for (int i = 1; i < points.size(); i++) {
            tempX = points.get(i).x;
            tempY = points.get(i).y;
            if (tempX < xMin) {
                xMin = tempX;
            }
            if (tempX > xMax) {
                xMax = tempX;
            }

            if (tempY < yMin) {
                yMin = tempY;
            }

            if (tempY > yMax) {
                yMax = tempY;
            }
        }

        return new GeoRect(xMin, yMin, xMax, yMax);
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setLineStyle(int style) {
        // Any positive style is stored as 1, and zero or negative as 0.
        if (style > 0) {
            this.lineStyle = 1;
        } else {
            this.lineStyle = 0;
        }
    }

    public void setIntervals(float[] intervals) {
        this.intervals = intervals;
    }

    /**
     * Maps the box corners to screen space with the same transform used for the points: screen x =
     * locatePt.x + (mapX - extent.left) * scale, and screen y = locatePt.y + (extent height -
     * (mapY - extent.top)) * scale. For example, with extent left 0, top 0, height 100, scale 2
     * and locatePt (0,0), map point (10,30) lands at (20,140).
     */
    private boolean getObjIsInDisplayRect(PointF locatePt, float mapScale,
            int canvasWidth, int canvasHeight, GeoRect mapExtent) {
        if (box != null) {
            float left = locatePt.x + (box.left - mapExtent.left) * mapScale;
            // Larger map y gives smaller screen y, so box.top yields the screen bottom and
            // box.bottom yields the screen top.
            float bottom = locatePt.y + (mapExtent.getHeight() - (box.top - mapExtent.top)) * mapScale;
            float right = locatePt.x + (box.right - mapExtent.left) * mapScale;
            float top = locatePt.y + (mapExtent.getHeight() - (box.bottom - mapExtent.top)) * mapScale;

            // The object is skipped only when its box lies wholly past one canvas edge, so partial
            // overlap counts as visible. A null box always counts as visible.
            if (right < 0 || bottom < 0 || left > canvasWidth
                    || top > canvasHeight) {
                isObjectDrawn = false;
                return false;
            }
        }
        isObjectDrawn = true;
        return true;
    }

    private Path getObjectPath(PointF locatePt, float mapScale, GeoRect mapExtent, GeoStyle style) {
        if (points.size() == 0) {
            return null;
        }
        int islandCount = islandIndex.size();
        Path path = new Path();

        // The last part, from its start index to the end of points, goes into the main path first;
        // the loop repeats the start point, which adds a zero-length segment.
        int indexStart = islandIndex.get(islandCount - 1);
        int indexEnd = points.size();

        float xStart = locatePt.x + (points.get(indexStart).x - mapExtent.left) * mapScale;
        float yStart = locatePt.y + (mapExtent.getHeight() - (points.get(indexStart).y - mapExtent.top)) * mapScale;
        path.moveTo(xStart, yStart);

        int i = 0;
        for (i = indexStart; i < indexEnd; i++) {
            float x = locatePt.x + (points.get(i).x - mapExtent.left) * mapScale;
            float y = locatePt.y + (mapExtent.getHeight() - (points.get(i).y - mapExtent.top)) * mapScale;
            path.lineTo(x, y);
        }

        // 岛处理
        Path subPath;
        int j;
        // Each earlier part i covers indices islandIndex[i] up to but not including
        // islandIndex[i+1], and is added as its own sub-path.
        for (i = 0; i < islandCount - 1; i++) {
            subPath = new Path();
            indexStart = islandIndex.get(i);
            indexEnd = islandIndex.get(i + 1);

            xStart = locatePt.x + (points.get(indexStart).x - mapExtent.left) * mapScale;
            yStart = locatePt.y + (mapExtent.getHeight() - (points.get(indexStart).y - mapExtent.top)) * mapScale;
            subPath.moveTo(xStart, yStart);

            for (j = indexStart; j < indexEnd; j++) {
                float x = locatePt.x + (points.get(j).x - mapExtent.left) * mapScale;
                float y = locatePt.y + (mapExtent.getHeight() - (points.get(j).y - mapExtent.top)) * mapScale;
                subPath.lineTo(x, y);

            }
            path.addPath(subPath);
        }
        // For polygons the path is closed and uses even-odd filling, so a ring lying inside
        // another ring is left unfilled as a hole.
        if (style.getType().equals("polygon")) {
            path.close();
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        return path;
    }

    @Override
    public void draw(Canvas canvas, GeoStyle style, Paint paint,
            PointF locatePt, float mapScale, int canvasWidth, int canvasHeight,
            GeoRect mapExtent) {

        // Anti-aliasing is switched on before the visibility test, so the shared paint keeps it
        // even when this object is skipped.
        paint.setAntiAlias(true);

        // 判断要素是否在显示范围内
        if (!getObjIsInDisplayRect(locatePt, mapScale, canvasWidth,
                canvasHeight, mapExtent)) {
            return;
        }
        Path path = getObjectPath(locatePt, mapScale, mapExtent, style);

        // Picks the display for the current scale. When there is none, the object draws nothing,
        // although its path has already been built.
        GeoDisplay display = style.getDisplay(mapScale);

        if (display == null) {
            return;
        }
        GeoStyleLayer styleLayer = null;
        int styleLayerCount = display.getStyleLayerCount();
        // Style layers are drawn in order, each one over the previous.
        for (int i = 0; i < styleLayerCount; i++) {
            styleLayer = display.getStyleLayer(i);
            drawStyleLayer(path, display, styleLayer, style, canvas, paint,
                    locatePt, mapScale, canvasWidth, canvasHeight, mapExtent);
        }
    }

    private void drawStyleLayer(Path path, GeoDisplay display,
            GeoStyleLayer styleLayer, GeoStyle style, Canvas canvas,
            Paint paint, PointF locatePt, float mapScale, int canvasWidth,
            int canvasHeight, GeoRect mapExtent) {

        if (style.getType().equals("polygon")) {
            int fillColor = styleLayer.getFillColor();

            // A fill colour of -1 means no fill for this layer.
            if (fillColor != -1) {

                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(styleLayer.getCapstyle());
        paint.setStrokeJoin(styleLayer.getJoinstyle());

        int borderColor = styleLayer.getColor();
        // A non-zero strokeColor on the object overrides the layer's colour. After this, a colour
        // of 0 means no stroke at all.
        if (strokeColor != 0) {
            borderColor = strokeColor;
        }

        if (borderColor != 0) {
            if (display.isWidthChangeWithScale()) {
                // Width grows linearly from the layer width to its max width across the display's
                // scale range. For example, width 1, max 3, scale range 0.5–2.5 and mapScale 1.5
                // give 1 + 2 * (1/2) = 2.
                float addWidth = (styleLayer.getMaxWidth() - styleLayer.getWidth())
                        * ((mapScale - display.getMinDisplayScale()) / (display.getMaxDisplayScale() - display.getMinDisplayScale()));
                paint.setStrokeWidth(styleLayer.getWidth() + addWidth);

            } else {
                paint.setStrokeWidth(styleLayer.getWidth());
            }

            if (styleLayer.isUse_custom_dash()) {
                // The dash string is semicolon-separated on/off lengths, so "10;5" gives 10 px
                // drawn and 5 px gap. DashPathEffect needs an even number of entries, at least
                // two.
                String[] customDash = styleLayer.getCustomdash().split(";");
                float[] dashIntervals = new float[customDash.length];
                for (int i_dash = 0; i_dash < customDash.length; i_dash++) {
                    dashIntervals[i_dash] = Float.parseFloat(customDash[i_dash]);
                }
                PathEffect effects = new DashPathEffect(dashIntervals, 0);
                paint.setPathEffect(effects);
            }

            paint.setColor(borderColor);
            canvas.drawPath(path, paint);
            // Clears the dash so later layers and objects sharing this paint draw solid lines.
            paint.setPathEffect(null);

        }

    }

    @Override
    public void drawAnno(Canvas canvas, GeoStyle style, Paint paint,
            PointF locatePt, float mapScale, int canvasWidth, int canvasHeight,
            GeoRect mapExtent) {
        // Labels only objects that the last draw found on screen.
        if (isObjectDrawn) {
            // A feature built without a box takes the one around its points.
            if (box == null) {
                box = calculateBox();
            }
            if (style.getType().equals("line")) {
                drawLineAnno(canvas, paint, locatePt, mapScale, mapExtent, style);
            } else if (style.getType().equals("polygon")) {
                drawRegionAnno(canvas, paint, locatePt, mapScale, mapExtent, style);
            }
            // GeoObject's drawAnno has an empty body, and style types other than "line" and
            // "polygon" reach only this call.
            super.drawAnno(canvas, style, paint, locatePt, mapScale, canvasWidth, canvasHeight, mapExtent);
        }
    }

    private void drawRegionAnno(Canvas canvas, Paint paint, PointF locatePt, float mapScale, GeoRect mapExtent, GeoStyle style) {
        // A null or blank name gives no label.
        if (name == null || name.trim().equals("")) {
            return;
        }

        // The label sits at the box centre.
        PointF centerPt = getBox().getCenterPt();

        float x = locatePt.x + (centerPt.x - mapExtent.left) * mapScale;
        float y = locatePt.y + (mapExtent.getHeight() - (centerPt.y - mapExtent.top)) * mapScale;

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text gets a white halo. The fill is black unless the style's annotation settings supply
        // a colour and a skew.
        int borderColor = Color.WHITE;
        int fillColor = Color.BLACK;
        GeoStyleAnno styleAnno = style.getGeoStyleAnno();

        if (styleAnno != null) {
            paint.setTextSkewX(styleAnno.getSkewX());
            fillColor = styleAnno.getAnnoColor();
        }

        GeoUtility.drawBorderText(name, canvas, paint, x, y, fillColor, borderColor);
    }

    private void drawLineAnno(Canvas canvas, Paint paint, PointF locatePt, float mapScale, GeoRect mapExtent, GeoStyle style) {
        if (name == null || name.trim().equals("")) {
            return;
        }
        // The paint style is saved so it can be set back after the placement loop.
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        int borderColor = Color.WHITE;
        int fillColor = Color.BLACK;
        GeoStyleAnno styleAnno = style.getGeoStyleAnno();

        if (styleAnno != null) {
            paint.setTextSkewX(styleAnno.getSkewX());
            fillColor = styleAnno.getAnnoColor();
        }

        int i = 0;

        // 拆分文字：连续的字母或数字作为一组，其余字符单独成组
        int charLength = name.length();
        List<String> wordArray = new ArrayList<String>();
        char curChar;
        String tempDivideWord = "";
        // A run of characters that pass Utility.isCharacterLetterOrDigit forms one word, and every
        // other character is its own word. If A, 1 and B pass and - does not, "A1-B" gives A1, -,
        // B.
        for (i = 0; i < charLength; i++) {
            curChar = name.charAt(i);
            if (Utility.isCharacterLetterOrDigit(curChar)) {
                tempDivideWord += String.valueOf(curChar);
                // 如果是最后一个字符，那么一定要添加到字符拆分数组中去
                if (i == charLength - 1) {
                    wordArray.add(tempDivideWord);
                }
            } else {
                // A pending word is added only when the previous character was a letter or digit,
                // so no empty word is added between two separators.
                if (i > 0) {
                    if (Utility.isCharacterLetterOrDigit(name.charAt(i - 1))) {
                        wordArray.add(tempDivideWord);
                    }
                }
                // A character that fails the letter-or-digit test becomes a one-character word by
                // itself, and the buffer is emptied.
                tempDivideWord = String.valueOf(curChar);
                wordArray.add(tempDivideWord);
                tempDivideWord = "";
            }
        }
        int divideLength = wordArray.size();

        double totalLength = 0;
        // Sums the line length in map units.
        for (i = 1; i < points.size(); i++) {
            float dxSquared = (points.get(i).x - points.get(i - 1).x) * (points.get(i).x - points.get(i - 1).x);
            float dy = points.get(i).y - points.get(i - 1).y;

            totalLength += Math.sqrt(dxSquared + dy * dy);
        }

        // The line's length in map units times mapScale is its length in screen pixels.
        double realTotalLength = totalLength * mapScale;

        Paint.FontMetrics fm = paint.getFontMetrics();
        float charSize = (fm.bottom - fm.top) * 1.2f;

        // 文字总长度大于线在屏幕上的长度时
        if (charLength * charSize > realTotalLength) {
            // 不会注记
            return;
        }

        // 判断注记文字的放置方向
        boolean isReverse = false;
        // Slope angle of the box in degrees. For a box 100 wide and 20 tall, atan(0.2) is about
        // 11.3°, which takes the first branch.
        double jiaodu = Math.atan((box.bottom - box.top)
                / (box.right - box.left)) * 180 / Math.PI;
        // For flat boxes the words are reversed when the line runs right to left (first x greater
        // than last x). Otherwise they are reversed when the first point has the smaller y.
        if ((jiaodu >= 0 && jiaodu <= 45) || (jiaodu > 135 && jiaodu <= 180)) {
            if (points.get(0).x > points.get(points.size() - 1).x) {
                isReverse = true;
            }
        } else {
            if (points.get(0).y < points.get(points.size() - 1).y) {
                isReverse = true;
            }
        }

        double segLength, lineTempLength;

        // Splitting the length into word count + 1 gaps leaves one gap at each end. A 300-unit
        // line with 2 words gets targets at 100 and 200.
        segLength = totalLength / (divideLength + 1);

        // tempLength is the distance walked since the last placed word, or since the line start.
        double tempLength = 0;
        int annoIndex = 0;
        String divideWord = "";
        float x = 0, y = 0;
        double factor;
        float x0, y0;
        for (i = 0; i < points.size() - 1; i++) {
            if (annoIndex >= divideLength) {
                break;
            }
            float dxSquared = (points.get(i + 1).x - points.get(i).x) * (points.get(i + 1).x - points.get(i).x);
            float dy = points.get(i + 1).y - points.get(i).y;

            double dist = Math.sqrt(dxSquared + dy * dy);
            // A segment that ends before the next target only adds its length to tempLength.
            if (tempLength + dist < segLength) {
                tempLength += dist;
            } else if (tempLength + dist >= segLength) {
                // 求线上点
                lineTempLength = segLength - tempLength;

                // Several words may fall on one long segment; each is placed by linear
                // interpolation at lineTempLength along it.
                while (lineTempLength <= dist) {
                    factor = lineTempLength / dist;
                    x0 = (float) (points.get(i).x + (points.get(i + 1).x - points.get(i).x) * factor);
                    y0 = (float) (points.get(i).y + (points.get(i + 1).y - points.get(i).y) * factor);

                    // When reversed, words are taken from the end of the list, so the first
                    // position gets the last word.
                    divideWord = wordArray.get(annoIndex);
                    if (isReverse) {
                        divideWord = wordArray.get(divideLength - annoIndex - 1);
                    }

                    x = locatePt.x + (x0 - mapExtent.left) * mapScale;
                    // The charSize/4 shift moves the text baseline down so the glyphs sit across
                    // the line rather than above it.
                    y = locatePt.y + (mapExtent.getHeight() - (y0 - mapExtent.top)) * mapScale + charSize / 4;

                    float divideAngle = 0;

                    // Only words longer than one character are turned to follow the segment, and
                    // single characters stay upright. The angle is negated because screen y runs
                    // opposite to map y, and a vertical segment gives ±90°.
                    if (divideWord.length() > 1) {
                        // 计算该直线的角度
                        divideAngle = (float) -(Math.atan((points.get(i + 1).y - points.get(i).y)
                                / (points.get(i + 1).x - points.get(i).x))
                                * 180 / Math.PI);
                        canvas.rotate(divideAngle, x, y);
                    }

                    GeoUtility.drawBorderText(divideWord, canvas, paint, x, y, fillColor, borderColor);

                    if (divideWord.length() > 1) {
                        // Turning back by the same angle about the same point leaves the canvas
                        // transform as it was.
                        canvas.rotate(-divideAngle, x, y);
                    }

                    // Keeps the length from this word to the segment end. For the 300-unit
                    // example, after the word at 200 this is 100.
                    tempLength = dist - lineTempLength;
                    annoIndex++;

                    // 绘制完毕
                    if (annoIndex >= divideLength) {
                        break;
                    }
                    // The next word falls one segLength further along; if that passes the segment
                    // end, the walk moves on to the next segment.
                    lineTempLength += segLength;
                }

            }
        }

        // Puts back the paint style saved before the labels were drawn.
        paint.setStyle(oldStyle);
    }
}
