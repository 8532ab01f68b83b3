/*
 * Checks the app with the network off. The home screen finishes and hands over to MainOffline,
 * which then stays put. A search then lists only the one stored film that is not a favourite, and
 * further paging adds nothing. With the network back on, a fresh MainOffline finishes and returns
 * to MainActivity, while the first one keeps running.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.base.dntmediacenter.MainActivity;
import com.base.dntmediacenter.MainOffline;
import com.base.dntmediacenter.MediaSearch;
import com.util.dntmediacenter.Media_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@Test
	public void offlineSendsHomeToTheOfflineScreenAndListsStoredFilms() throws Exception {
		// Two stored films, one of them a favourite, so the offline result shows that favourites
		// are left out.
		Media_Item stored = Screens.film("Glass Orbit");
		stored.save();
		Media_Item favourite = Screens.film("Red Harbor");
		favourite.is_favorite = 1;
		favourite.save();
		Screens.network(false);

		MainActivity home = Screens.open(MainActivity.class, new Intent());
		assertTrue(home.isFinishing());
		Intent offline = Screens.nextIntent();
		assertEquals(MainOffline.class.getName(), offline.getComponent().getClassName());
		MainOffline screen = Screens.open(MainOffline.class, offline);
		// No intent follows, so the offline screen does not bounce back while the network stays
		// off.
		assertNull("offline stays", Screens.nextIntent());

		MediaSearch results = Screens.open(MediaSearch.class, new Intent().putExtra("VIDEO_SEARCH_URL",
				"http://media-catalog.example/api/search.php?title=nothing"));
		GridView grid = Screens.grid(results.getWindow().getDecorView(), 1);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(stored.movieId, ((Media_Item) grid.getAdapter().getItem(0)).movieId);
		// Scrolling asks for another page, and half a second later the count must still be 1.
		Screens.scrollToEnd(grid);
		Screens.settle(() -> false, 500);
		assertEquals("later pages add no stored films again", 1, grid.getAdapter().getCount());

		Screens.network(true);
		MainOffline again = Screens.open(MainOffline.class, offline);
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(!screen.isFinishing());
	}
}
