/*
 * Stand-in for the YouTube Android Player API's player, under the short names the app calls.
 */
package com.google.android.youtube.player;

public interface d {

	/** Cues a video by its id. */
	void a(String videoId);

	/** Reports the end of initialisation. */
	interface a {
		void a(b provider, d player, boolean wasRestored);

		void a(b provider, com.google.android.youtube.player.b result);
	}

	/** The player's provider. */
	interface b {
	}
}
