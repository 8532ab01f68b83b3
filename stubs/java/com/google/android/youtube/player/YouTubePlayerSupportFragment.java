/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a plain dark area
 * that holds the stand-in player and reports it ready as the fragment's view is made.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private YouTubePlayer.OnInitializedListener listener;

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		view.setBackgroundColor(Color.BLACK);
		// A later initialize never reports here, unlike the API's.
		if (listener != null) {
			listener.onInitializationSuccess(this, new YouTubePlayer(view), false);
		}
		return view;
	}
}
