/*
 * Opens the search results screen with catalogue addresses in its intent and checks what it lists
 * and shows. One test covers the first page of results and the next page loaded when the grid
 * reaches its end. It also covers the action bar title taken from the title extra, a query
 * submitted from the action bar search, and Home. The other test checks the toasts for a failed
 * download and for a reply that is not catalogue XML.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.base.dntmediacenter.MainActivity;
import com.base.dntmediacenter.MediaSearch;
import com.util.dntmediacenter.Media_Item;

import com.actionbarsherlock.widget.SearchView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static MediaSearch search(String url, String title) {
		return Screens.open(MediaSearch.class, new Intent().putExtra("VIDEO_SEARCH_URL", url).putExtra("title", title));
	}

	@Test
	public void resultsListMatchesPageByPageTitledBySearchKind() {
		MediaSearch river = search("http://media-catalog.example/api/search.php?title=river", null);
		GridView grid = Screens.grid(river.getWindow().getDecorView(), 2);
		// Waiting with no condition lets any further load finish, so a count of exactly 2 shows
		// that no extra page was added.
		Screens.settle(() -> false, 300);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("The Copper River (2011)", ((Media_Item) grid.getAdapter().getItem(0)).title);
		assertEquals(river.getString(R.string.app_name), river.getActionBar().getTitle().toString());

		MediaSearch all = search("http://media-catalog.example/api/search.php?title=", null);
		GridView allGrid = Screens.grid(all.getWindow().getDecorView(), 18);
		assertEquals(18, allGrid.getAdapter().getCount());
		Screens.menu(all);
		// The first page holds 18 films, so the first film in sight becomes 14; reaching the end
		// must load a page that brings the grid to at least 26.
		Screens.scrollToEnd(allGrid);
		Screens.grid(all.getWindow().getDecorView(), 26);
		// Going idle at the top must not start a load, which would show the action bar spinner.
		Screens.scrollTo(allGrid, 0);
		assertFalse("no page requested at the top", Screens.spinnerShown(all));

		MediaSearch drama = search(river.getString(R.string.genre_url) + "Drama", "Drama");
		assertEquals("Drama", drama.getActionBar().getTitle().toString());
		int dramas = Screens.grid(drama.getWindow().getDecorView(), 6).getAdapter().getCount();
		// Takes the earliest pending started intent off the queue, so the check below reads the
		// one that the query starts.
		Screens.nextIntent();
		((SearchView) ((ViewGroup) Screens.menu(drama).getItem(0).getActionView()).getChildAt(0)).setQuery("harbor", true);
		assertEquals(MediaSearch.class.getName(), Screens.nextIntent().getComponent().getClassName());
		Screens.settle(() -> false, 500);
		// The submitted query opens another screen, and this one keeps its own list unchanged,
		// every film a drama.
		assertEquals(dramas, ((GridView) drama.findViewById(R.id.listVideoView)).getAdapter().getCount());
		for (int i = 0; i < dramas; i++) {
			assertTrue(((Media_Item) ((GridView) drama.findViewById(R.id.listVideoView)).getAdapter().getItem(i)).genre.contains("Drama"));
		}

		Screens.nextIntent();
		drama.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent home = Screens.nextIntent();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
	}

	@Test
	public void downloadAndXmlErrorsShowTheirToasts() {
		MediaSearch missing = search("http://media-catalog.example/catalog/missing", null);
		assertTrue(Screens.settle(() -> missing.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()), 5000));
		MediaSearch notXml = search("http://media.example/catalog/poster01.png?title=", null);
		assertTrue(Screens.settle(() -> notXml.getString(R.string.connection_xml_error).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(null, ((GridView) notXml.findViewById(R.id.listVideoView)).getAdapter());
	}
}
