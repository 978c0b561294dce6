/*
 * Base splash screen that fades in a background image and, three seconds later, starts the
 * activity named in className and finishes itself.
 */
package com.raldelio.sinomapbase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.raldelio.sinomapbase.R;

public class SplashBaseActivity extends Activity {
	
	/**
	 * This fully qualified class name is resolved with Class.forName only when the delayed task
	 * runs, so it can be set at any point before then.
	 */
	public String className = null;
	
	/*
     * 闪屏页资源
     * 示例： public int splashId = R.drawable.splash;
     */
    public int splashId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raldelio_layout_splash); 

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.raldelio_splash);
        linearLayout.setBackgroundResource(splashId);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.raldelio_alpha_in);
        linearLayout.startAnimation(animation);

		Handler mHandler = new Handler();
		// Runs after a 3000 ms delay. If the name cannot be resolved, the stack trace is printed
		// and the splash stays open.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					Intent intent = new Intent(SplashBaseActivity.this, Class.forName(className));
					startActivity(intent);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consumes the back key so the splash cannot be dismissed before it forwards. Every other
		// key returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}else {
			return false;
		}
	}

	
}
