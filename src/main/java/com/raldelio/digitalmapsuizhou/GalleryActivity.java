/*
 * Fills a horizontal strip with seven pictures read from the assets pics/1.jpg to pics/7.jpg. Each
 * picture is decoded into its own 400 by 400 pixel ImageView with ten pixels of side padding, in
 * file order.
 */
package com.raldelio.digitalmapsuizhou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class GalleryActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		LinearLayout hsv = (LinearLayout) findViewById(R.id.gallery);
		this.initGallery(hsv);
	}

	private void initGallery(LinearLayout hsv) 
	{
		try 
		{
			// The index is zero-based while file names start at one, so i=0 opens pics/1.jpg and
			// i=6 opens pics/7.jpg.
			for (int i = 0; i < 7; i++) 
			{
				InputStream is = getAssets().open("pics/"+(i+1)+".jpg");
				ImageView imageView = new ImageView(getApplicationContext());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(400, 400);
				imageView.setLayoutParams(layoutParams);
				imageView.setPadding(10, 0, 10, 0);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				imageView.setImageBitmap(bmp);
				hsv.addView(imageView);
				is.close();
			}
		} 
		catch (IOException e) 
		{
			// A file that cannot be opened ends the loop there; pictures already added stay in the
			// strip.
			e.printStackTrace();
		}
		
	}

}
