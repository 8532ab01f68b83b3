/*
 * Checks that the player screen shows the video id given under VIDEO_PATH in its player area's
 * first child, and that back finishes it.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.dntmediacenter.MediaPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Test
	public void playerPlaysTheVideoAndBackCloses() {
		// open runs the main looper afterwards, so work posted during creation has run.
		MediaPlay play = Screens.open(MediaPlay.class, new Intent().putExtra("VIDEO_PATH", "pTyGJMuHbEL"));
		ViewGroup player = play.findViewById(R.id.youtubeplayer);
		assertEquals("pTyGJMuHbEL", ((TextView) player.getChildAt(0)).getText().toString());
		play.onBackPressed();
		assertTrue(play.isFinishing());
	}
}
