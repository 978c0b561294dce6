/*
 * Shows full-screen city pictures in an ImageGallery fed by a GalleryAdapter built from two
 * resource arrays of picture URLs and names. The public static screenWidth and screenHeight start
 * as the display size. They are then replaced by the gallery's own size after each layout pass and
 * on each configuration change, so code reading them gets the latest gallery area.
 */
package com.raldelio.digitalmapsuizhou;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.raldelio.digitalmapsuizhou.gallery.GalleryAdapter;
import com.raldelio.digitalmapsuizhou.gallery.ImageGallery;

public class ImageGalleryActivity extends BackActivity
{
	public static int screenWidth;
	public static int screenHeight;
	
	private ImageGallery gallery;

	public void onCreate(Bundle savedInstanceState)
	{
		// The title feature and fullscreen flag are set before setContentView, since Android
		// rejects requestWindowFeature once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.image_gallery);
		super.onCreate(savedInstanceState);
		gallery = (ImageGallery) findViewById(R.id.gallery);
		gallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				// Runs after every layout pass, so the values follow the gallery rather than the
				// whole display.
				screenWidth = gallery.getMeasuredWidth();
				screenHeight = gallery.getMeasuredHeight();
			}
		});
		
		// The display size is the starting value until the layout listener first fires.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		
		String[] picURLs = getResources().getStringArray(R.array.city_pic_urls);
		String[] picNames = getResources().getStringArray(R.array.city_pic_names);
		
		gallery.setAdapter(new GalleryAdapter(this, picURLs, picNames));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// The gallery's current size is stored before the superclass handles the change.
		screenWidth = gallery.getWidth();
		screenHeight = gallery.getHeight();
		
		super.onConfigurationChanged(newConfig);
	}
}
