/*
 * Gives each screen that extends it a title-bar back icon that finishes the screen, so a subclass
 * needs only an iv_title_back view in its layout.
 */
package com.raldelio.digitalmapsuizhou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 带返回图标的界面基类. Subclasses set their layout before super.onCreate, so the title bar's
 * back icon is already there to be found.
 */
public class BackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lookup that follows runs after this call, so a layout without iv_title_back makes
		// findViewById return null and the next call throw.
		super.onCreate(savedInstanceState);
		// 标题栏返回图标
		ImageView imageViewBack = (ImageView) findViewById(R.id.iv_title_back);
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
