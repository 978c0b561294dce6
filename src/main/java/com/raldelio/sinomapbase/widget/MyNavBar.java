/*
 * Navigation bar used from layouts. The attribute constructor inflates the bar and sets the title
 * from the MyNavBar styleable attributes. It then shows either an image or a button as the back
 * control, and both finish the hosting activity.
 */
package com.raldelio.sinomapbase.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldelio.sinomapbase.R;

public class MyNavBar extends RelativeLayout {

	private Context mContext = null;
    private TextView mTextViewTitle = null;

    /**
     * This constructor inflates nothing, so the title view stays null and no back control is
     * wired.
     */
    public MyNavBar(Context context) {
        super(context);
        mContext = context;
    }

    public MyNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.raldelio_layout_navbar, this);

        mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyNavBar);
        // 索引0：标题
        final String strTitle = array.getString(0);
        if (strTitle != null) {
        	mTextViewTitle.setText(strTitle);
        }
        
        final Button btnBack = (Button)findViewById(R.id.btnBack); 
        final ImageView imageViewBack = (ImageView)findViewById(R.id.imageViewBack); 
        // 索引1：是否使用图标作为返回按钮
        boolean isBackIcon = array.getBoolean(1, true);
        if(isBackIcon) {
        	btnBack.setVisibility(View.GONE);
        	imageViewBack.setVisibility(View.VISIBLE);
        	imageViewBack.setOnClickListener(new BackOnClickListener());
        }else {
        	btnBack.setVisibility(View.VISIBLE);
        	imageViewBack.setVisibility(View.GONE);
        	btnBack.setOnClickListener(new BackOnClickListener());
        }

        // Returns the TypedArray to the system once both attributes have been read.
        array.recycle();
    }

    private class BackOnClickListener implements OnClickListener {
		/**
		 * Casts the view's context to Activity, so the bar must be inflated with an Activity
		 * context or the click throws ClassCastException.
		 */
		@Override
		public void onClick(View v) {
			((Activity)mContext).finish();
		}
    }
}
