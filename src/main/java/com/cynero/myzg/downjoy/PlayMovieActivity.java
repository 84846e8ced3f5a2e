/*
 * Plays the app's raw resource named movie in a VideoView made in code and filling the screen,
 * then finishes on completion, which returns a result to whichever activity started it for one.
 */
package com.cynero.myzg.downjoy;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * 播放片头影片, 播放完毕后关闭
 */
public class PlayMovieActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/movie"));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.start();
	}
}
