/*
 * Plays one YouTube video, whose id comes from the "VIDEO_PATH" extra, in an embedded player view
 * without a title bar. The player is initialized with a key from resources, and the result arrives
 * in one of the two onInitialization callbacks; on success the stored video id is cued. A StartApp
 * ad object receives the back, pause and resume events.
 */
package com.base.dntmediacenter;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dntmediacenter.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.startapp.android.publish.StartAppAd;

public class MediaPlay extends YouTubeBaseActivity implements
		TextView.OnEditorActionListener, YouTubePlayer.OnInitializedListener {
	protected static final String emptyTag = null;

	private YouTubePlayerView playerView;

	private YouTubePlayer youTubePlayer;

	private String videoPath;

	private Bundle extras;
	
	private StartAppAd ad = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dnt_video_player);

		playerView = (YouTubePlayerView) findViewById(R.id.youtubeplayer);
		// Initialisation is asynchronous; one of the two onInitialization callbacks below reports the
		// result.
		playerView.initialize(getResources().getString(R.string.youtube_key), this);

		// videoPath is read from the extras here and used later by onInitializationSuccess; it
		// stays null when the extra is missing.
		extras = getIntent().getExtras();
		if (extras != null) {
			videoPath = extras.getString("VIDEO_PATH");
		}

		Log.d("Youtube Play API", "Installed YouTube Version=="
				+ YouTubeIntents.getInstalledYouTubeVersionName(getBaseContext()));
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(getApplicationContext(), "onInitializationFailure()",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		this.youTubePlayer = player;
		// cueVideo prepares the video without starting playback, so the user starts it.
		youTubePlayer.cueVideo(videoPath);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public void onBackPressed() {
		// The ad handles the back press before super.onBackPressed finishes the activity.
		ad.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ad is paused and resumed together with the activity.
		ad.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ad.onResume();
	}
}
