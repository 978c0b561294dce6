/*
 * Toast whose view is a custom layout holding one text view. show(info, showTime) sets the
 * duration and text on that view before displaying it.
 */
package com.raldelio.sinomapbase.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.sinomapbase.R;

/**
 * 自定义Toast类
 */
public class MyToast extends Toast {
	
	private TextView mTextViewInfo = null;

	public MyToast(Context context) {
		super(context);
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the Toast itself hosts the view through setView.
		View view = mInflater.inflate(R.layout.raldelio_layout_toast, null);
		mTextViewInfo = (TextView) view.findViewById(R.id.TextViewInfo);
		setView(view);
	}
	
	/**
	 * 显示Toast
	 * @param info : 显示的信息
	 * @param showTime : 显示的时间，参数值为Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
	 */
	public void show(String info, int showTime) {
		setDuration(showTime);
		mTextViewInfo.setText(info);
		show();
	}
	
}
