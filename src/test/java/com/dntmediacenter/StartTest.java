/*
 * Checks the start-up path: the splash shows the version, starts the update service and opens the
 * main screen on a touch, and the update service replaces the stored films with the feed while
 * keeping favourites.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.base.dntmediacenter.MainActivity;
import com.base.dntmediacenter.Splash;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;
import com.util.dntmediacenter.Media_UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsVersionStartsTheUpdateAndOpensHomeOnTouch() {
		Splash splash = Screens.open(Splash.class, new Intent());
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_version)).getText().toString());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Media_UpdateService.class.getName(), service.getComponent().getClassName());

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) is sent, and the check waits up to 3 seconds for a
		// started activity, so a delayed start also passes.
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(Screens.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
		assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void feedReplacesStoredFilmsAndKeepsFavourites() throws Exception {
		Media_Item favourite = Screens.film("Night Signal");
		favourite.is_favorite = 1;
		favourite.save();
		// A film absent from the feed, with id 999 and every other field empty, which the update
		// must remove.
		Media_Item old = new Media_Item("999", "Old film", "", "", "", "", "", "", "", "", "", "", "", "", "");
		old.save();

		// handleIntent runs the service's work on this thread, so its effects are visible when it
		// returns.
		Robolectric.buildIntentService(Media_UpdateService.class, new Intent()).handleIntent();

		List<Media_Item> stored = MediaQuery.findNotFavorites();
		assertEquals(26, stored.size());
		assertTrue(MediaQuery.findByMovieId("999").isEmpty());
		assertEquals(1, MediaQuery.findFavoritesByMovieId(favourite.movieId).size());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getLong("last_update_time", 0) > 0);
		assertNotNull(stored.get(0).title);

		// old still carries the row id from its first save, so this puts the row back under that
		// id.
		old.save();
		Robolectric.buildIntentService(Media_UpdateService.class, new Intent()).handleIntent();
		assertEquals("a start soon after keeps the stored films", 1, MediaQuery.findByMovieId("999").size());
	}
}
