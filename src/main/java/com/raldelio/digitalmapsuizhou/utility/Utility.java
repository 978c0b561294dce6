/*
 * Network check for the app, asking ConnectivityManager for the active network.
 */
package com.raldelio.digitalmapsuizhou.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {
	/**
	 * 网络是否可用: true when the active network is connected.
	 */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields false rather than an exception, as does a network that is not
		// yet connected.
		return info != null && info.isConnected();
	}
}
