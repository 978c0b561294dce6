/*
 * Supplies one gallery page per image path. Each page loads its image from the app assets, shows
 * it in a ZoomImageView given the bitmap's width and height, and lays a semi-transparent caption
 * along the bottom. imageURLs and imageNames are parallel arrays matched by position, and the page
 * count comes from imageURLs alone. Every getView call builds a new page and decodes the image
 * again, because convertView is never reused.
 */
package com.raldelio.digitalmapsuizhou.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.InputStream;

/**
 * 显示景点图片的画廊适配器
 */
public class GalleryAdapter extends BaseAdapter {
	/** 全局Context */
	private Context context;
	/** 景点图片文件名称数组 */
	private String[] imageURLs;
	/** 景点图片显示名称数组 */
	private String[] imageNames;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param imageURLs
	 * @param imageNames
	 */
	public GalleryAdapter(Context context, String[] imageURLs, String[] imageNames) {
		// The arrays are stored as given, so imageNames needs an entry for every index of
		// imageURLs; otherwise that page falls back to an empty frame.
		this.context = context;
		this.imageURLs = imageURLs;
		this.imageNames = imageNames;
	}

	public int getCount() {
		//得到景点图片的数量
		return imageURLs.length;
	}

	/**
	 * Only getView is used to build pages, so every position reports a null item and ID 0.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// fl is assigned in either the success path or the catch below, so the method never
		// returns null.
		FrameLayout fl = null;
		try {
			// 读出景点图片
			InputStream is = context.getAssets().open(imageURLs[position]);
			// 实例化Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // 关闭流
            is.close();
            // 实例化放大缩小的ImageView
            ZoomImageView imageView = new ZoomImageView(context
            		, bitmap.getWidth(), bitmap.getHeight());
            // 设置布局
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // 设置Bitmap
            imageView.setImageBitmap(bitmap);
            // 实例化FrameLayout
            fl = new FrameLayout(context);
            // 设置布局容器
            fl.setLayoutParams(new Gallery.LayoutParams(
            		FrameLayout.LayoutParams.MATCH_PARENT,
            		FrameLayout.LayoutParams.MATCH_PARENT));
            // 把ImageView添加到FrameLayout
            fl.addView(imageView);
            // 实例化TextView：在界面的下方显示景点名称
            TextView tv = new TextView(context);  
            // 设置布局
            tv.setLayoutParams(new FrameLayout.LayoutParams(
            		FrameLayout.LayoutParams.MATCH_PARENT,
    		FrameLayout.LayoutParams.WRAP_CONTENT,
            		Gravity.BOTTOM));
            // 设置Gravity
            tv.setGravity(Gravity.CENTER);
            // 设置Padding
            tv.setPadding(5, 5, 5, 5);
            // 把景点名称设置到TextView
            tv.setText(imageNames[position]);
            // 设置景点名称文字的颜色
            tv.setTextColor(Color.WHITE);
            // 设置TextView的背景
            tv.setBackgroundColor(Color.argb(50, 128, 128, 128));
            // 设置文字大小
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 把TextView添加到FrameLayout
            fl.addView(tv);
		} catch (Exception ex) {
			// A missing asset or an undecodable image (decodeStream returns null, so
			// bitmap.getWidth fails) lands here, and that position shows an empty frame.
			ex.printStackTrace();
			// A bare FrameLayout keeps the position in the gallery even though it has no image or
			// caption.
			fl = new FrameLayout(context);
		}
		return fl;
	}

}
