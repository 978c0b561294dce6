/*
 * Opens straight into playback of the video whose address is the url_cityabout string resource.
 */
package com.raldelio.digitalmapsuizhou;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 城市宣传视频: plays url_cityabout with a media controller.
 */
public class VideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		// The address comes from resources, so changing the video needs no code change.
		videoView.setVideoURI(Uri.parse(getResources().getString(R.string.url_cityabout)));
		// Starts without waiting for a tap; the MediaController lets the user pause or seek.
		videoView.start();
	}
}
