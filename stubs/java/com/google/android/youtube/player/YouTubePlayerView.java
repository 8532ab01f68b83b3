/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain dark area that holds
 * the stand-in player and reports it ready after the activity's onCreate.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		// Any context works here; the API's needs a YouTubeBaseActivity.
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	/** Starts initialising; the listener hears of it later on the main thread. */
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer(YouTubePlayerView.this), false);
			}
		});
	}
}
