/*
 * Stand-in for the YouTube Android Player API's player, which needs the YouTube app on a device.
 * Its screen is a plain dark area that shows the id of the video it was given.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A class here; in the API YouTubePlayer is an interface.
 */
public class YouTubePlayer {
	private final TextView screen;

	YouTubePlayer(ViewGroup view) {
		screen = new TextView(view.getContext());
		screen.setBackgroundColor(Color.rgb(20, 20, 20));
		screen.setTextColor(Color.WHITE);
		screen.setGravity(Gravity.CENTER);
		screen.setMinHeight(300);
		view.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void cueVideo(String videoId) {
		screen.setText(videoId);
	}

	public interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	public interface Provider {
	}
}
