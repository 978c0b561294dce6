/*
 * Shows either a local HTML page or an embedded video in a WebView, chosen by the intent extras
 * htmlFileName, titleName and isVideo. Both strings are trimmed and must be non-empty; otherwise
 * only an error toast appears. A progress bar is shown before loading and is hidden by the
 * WebViewClient when the page finishes.
 */
package com.raldelio.digitalmapsuizhou;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class WebViewActivity extends BackActivity {
	/** WebView进度条 */
	private ProgressBar progressBar_WebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview_client);
		super.onCreate(savedInstanceState);
		//获得html文件名
		String htmlFileName = getIntent().getStringExtra("htmlFileName");
		if (htmlFileName != null) {
			htmlFileName = htmlFileName.trim();
		}
		//获得标题名
		String titleName = getIntent().getStringExtra("titleName");
		if (titleName != null) {
			titleName = titleName.trim();
		}
		// Because of the trim above, a whitespace-only value counts as empty, so "  " for either
		// extra leads to the error toast.
		if (htmlFileName != null && !htmlFileName.equals("")
				&& titleName != null && !titleName.equals("")) {
			//显示标题
	        final TextView tv_webview_title = (TextView)findViewById(R.id.tv_webview_title);
	        tv_webview_title.setText(titleName);
	        //进度条
	        progressBar_WebView = (ProgressBar) findViewById(R.id.pb_webview_title);
	        progressBar_WebView.setIndeterminate(false);
			WebView mWebView = (WebView) findViewById(R.id.wv_main);
			// progressBar_WebView is assigned before this client is installed, so the callback
			// always has a bar to hide.
			mWebView.setWebViewClient(new WebViewClient()
						{
							@Override
							public void onPageFinished(WebView view, String url)
							{
								//隐去进度条
								progressBar_WebView.setVisibility(View.GONE);
								super.onPageFinished(view, url);
								
							}
						});
			//显示进度条
			progressBar_WebView.setVisibility(View.VISIBLE);
			//获得Video标志
			boolean isVideo = getIntent().getBooleanExtra("isVideo", false);
	        // In video mode htmlFileName only has to pass the check above; the page is built in
	        // memory instead of being read from assets.
	        if (isVideo) {
	        	//WebVie支持视频播放
	        	mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	        	String strBeforeHtml = "<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"utf-8\"></head><body style='margin:0; pading:0; background-color: black;'>";
	        	String strHtml = " <embed style='width:100%; height:100%' src='http://www.platipus.nl/flvplayer/download/1.0/FLVPlayer.swf?fullscreen=true&video=@VIDEO@'   autoplay='true'   quality='high' bgcolor='#000000'   name='VideoPlayer' align='middle'  allowScriptAccess='*' allowFullScreen='true'  type='application/x-shockwave-flash'   pluginspage='http://www.macromedia.com/go/getflashplayer' />";
	        	String strAfterHtml = "</body></html>";
	        	String videoUrl = "http://maps.example/qiantumap/data/aboutCity.flv";
	        	// The placeholder has no regex metacharacters and the address contains no $ or
	        	// backslash, so replaceAll acts as a plain substitution.
	        	strHtml = strHtml.replaceAll("@VIDEO@", videoUrl);
	        	mWebView.loadDataWithBaseURL("fake://fake/fake",
	        							strBeforeHtml+strHtml+strAfterHtml,
	        							"text/html",
	        							"UTF-8", null);
			 } else {
				mWebView.getSettings().setBuiltInZoomControls(true);
			 	// A name such as about.html resolves inside the app's assets folder. Zoom controls
			 	// are turned on only for these pages.
			 	mWebView.loadUrl("file:///android_asset/"+htmlFileName);
			 }
		} else {
			Toast.makeText(getBaseContext(),
                    getResources().getString(R.string.msg_error),
                    Toast.LENGTH_SHORT).show();
		}

	}

}
