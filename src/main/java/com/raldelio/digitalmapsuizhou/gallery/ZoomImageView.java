/*
 * Holds a picture of known size, drawn through its own matrix. On construction it scales the
 * picture to fit ImageGalleryActivity's static screen size and centres it. zoom then multiplies
 * the scale about a point and tracks the total in currentScale, snapping back to that fit whenever
 * a zoom would go to or below it.
 */
package com.raldelio.digitalmapsuizhou.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.raldelio.digitalmapsuizhou.ImageGalleryActivity;

/**
 * 可缩放的图片: fits its picture into the gallery's size, centred, and zooms about a point, never
 * below that fit.
 */
public class ZoomImageView extends ImageView {
	private final int imageWidth;
	private final int imageHeight;
	private final Matrix matrix = new Matrix();
	/** 适配画廊大小时的缩放比例 */
	private float fitScale;
	/** 当前缩放比例 */
	private float currentScale;

	public ZoomImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// MATRIX scale type makes setImageMatrix the only thing placing the picture.
		setScaleType(ScaleType.MATRIX);
		fit();
	}

	/**
	 * 按画廊大小居中适配
	 */
	private void fit() {
		// Reads static fields, so they must hold the gallery size before any ZoomImageView is
		// built.
		int width = ImageGalleryActivity.screenWidth;
		int height = ImageGalleryActivity.screenHeight;
		// The smaller ratio keeps the whole picture visible; e.g. a 960x640 picture in 480x800
		// gives min(0.5, 1.25) = 0.5.
		fitScale = Math.min((float) width / imageWidth, (float) height / imageHeight);
		currentScale = fitScale;
		matrix.setScale(fitScale, fitScale);
		// Centres the scaled picture; for the example above the 480x320 result is shifted by (0,
		// 240).
		matrix.postTranslate((width - imageWidth * fitScale) / 2, (height - imageHeight * fitScale) / 2);
		setImageMatrix(matrix);
	}

	/**
	 * 以(x, y)为中心缩放factor倍; a zoom below the fit returns to the fit.
	 */
	public void zoom(float factor, float x, float y) {
		// Compares the would-be total scale to the fit, so a pinch that would shrink the picture
		// smaller than the fit resets position and scale in one go.
		if (currentScale * factor <= fitScale) {
			fit();
			return;
		}
		currentScale *= factor;
		// postScale stacks on earlier zooms and pivots at (x, y), so the point under the fingers
		// stays put.
		matrix.postScale(factor, factor, x, y);
		setImageMatrix(matrix);
	}
}
