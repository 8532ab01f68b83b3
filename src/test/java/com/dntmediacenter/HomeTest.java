/*
 * Covers the home screen: paging of its film grid, restore after the system kills it, the actions
 * on each cell, the search and genre entry points, and the toolbar dialogs and menu items. The
 * first load gives 18 films and the next brings the total to 26, with the spinner shown while a
 * page loads. Each action is checked by the intent it starts, the toast it shows or the row it
 * stores, read back through Screens and MediaQuery.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.base.dntmediacenter.MainActivity;
import com.base.dntmediacenter.MediaDetail;
import com.base.dntmediacenter.MediaFavorite;
import com.base.dntmediacenter.MediaPlay;
import com.base.dntmediacenter.MediaSearch;
import com.tool.dntmediacenter.MediaGridFragment;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;

import com.actionbarsherlock.widget.SearchView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeListsRandomFilmsAPageAtATimeWithTheSpinnerWhileLoading() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = Screens.grid(home.getWindow().getDecorView(), 18);
		assertEquals(18, grid.getAdapter().getCount());
		// Once the first page is in, the spinner must go away within 2 seconds.
		assertTrue(Screens.settle(() -> !Screens.spinnerShown(home), 2000));
		View cell = grid.getAdapter().getView(0, null, grid);
		Media_Item first = (Media_Item) grid.getAdapter().getItem(0);
		// The cell shows the title with each bracketed part removed, matched non-greedily, so
		// "Moon Garden (2009)" shows as "Moon Garden " with a trailing space.
		assertEquals(first.title.replaceAll("\\(.*?\\)", ""), ((TextView) cell.findViewById(R.id.video_name)).getText().toString());

		Screens.scrollToEnd(grid);
		// The spinner must show straight after the scroll, before the next page has arrived.
		assertTrue("spinner while the next page loads", Screens.spinnerShown(home));
		Screens.grid(home.getWindow().getDecorView(), 26);
		// Collecting the ids in a set proves the 26 entries are distinct, so the second page does
		// not repeat the first 18.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((Media_Item) grid.getAdapter().getItem(i)).movieId);
		}
		assertEquals("the second page holds the films after the first 18", 26, ids.size());

		// With a stored film and no network, the count would pass 26 if offline paging mixed
		// stored films in.
		Screens.film("Glass Orbit").save();
		Screens.network(false);
		Screens.scrollToEnd(grid);
		assertTrue(Screens.settle(() -> !Screens.spinnerShown(home), 2000));
		assertEquals("offline pages add no stored films again", 26, grid.getAdapter().getCount());
	}

	@Test
	public void homeRestoredByTheSystemListsItsFilms() {
		// After a system restore, the grid page must still fill with the first 18 films.
		MainActivity home = Screens.restore(MainActivity.class, new Intent());
		Screens.grid(Screens.page(home, MediaGridFragment.class), 18);
	}

	@Test
	public void cellOpensDetailSavesFavouriteShowsInfoAndPlays() {
		MainActivity home = Screens.open(MainActivity.class, new Intent());
		GridView grid = Screens.grid(home.getWindow().getDecorView(), 18);
		Media_Item film = (Media_Item) grid.getAdapter().getItem(3);
		View cell = grid.getAdapter().getView(3, null, grid);
		// Clears the queued intent, so the read after the click is the detail screen's.
		Screens.nextIntent();

		cell.performClick();
		Intent detail = Screens.nextIntent();
		assertEquals(MediaDetail.class.getName(), detail.getComponent().getClassName());
		// The film travels as a serializable extra, so only its id is compared.
		assertEquals(film.movieId, ((Media_Item) detail.getSerializableExtra("VIDEO_OBJECT")).movieId);

		// The first click stores a favourite and shows a toast; a second click on the same cell
		// opens the favourites screen instead of adding another row.
		cell.findViewById(R.id.imgFavourite).performClick();
		assertEquals(1, MediaQuery.findFavoritesByMovieId(film.movieId).size());
		assertEquals(home.getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
		cell.findViewById(R.id.imgFavourite).performClick();
		assertEquals(MediaFavorite.class.getName(), Screens.nextIntent().getComponent().getClassName());

		cell.findViewById(R.id.imgInfo).performClick();
		String detailText = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDetail)).getText().toString();
		// The info dialog's text runs from the director to a closing genre line.
		assertTrue(detailText, detailText.startsWith(film.director) && detailText.endsWith("Genre : " + film.genre));

		cell.findViewById(R.id.imgPlay).performClick();
		Intent play = Screens.nextIntent();
		assertEquals(MediaPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(film.videoUrl, play.getStringExtra("VIDEO_PATH"));

		// Rebinding the cell to position 4 must reset the heart to un_favorite, since only the
		// film at position 3 was marked.
		grid.getAdapter().getView(4, cell, grid);
		assertEquals(R.drawable.un_favorite, shadowOf(cell.findViewById(R.id.imgFavourite).getBackground()).getCreatedFromResId());
	}

	@Test
	public void searchBoxAndGenreDialogOpenResults() {
		MainActivity home = Screens.open(MainActivity.class, new Intent());
		Screens.nextIntent();
		RoboMenu menu = Screens.menu(home);
		((SearchView) ((ViewGroup) menu.getItem(0).getActionView()).getChildAt(0)).setQuery("copper river", true);
		// The query goes through the SearchView inside the first menu item's action view;
		// submitting it opens the search screen, with the words joined by + in the catalogue
		// address.
		Intent search = Screens.nextIntent();
		assertEquals(MediaSearch.class.getName(), search.getComponent().getClassName());
		assertEquals("http://media-catalog.example/catalog/films.php?title=copper+river", search.getStringExtra("VIDEO_SEARCH_URL"));

		home.findViewById(R.id.imgGenre).performClick();
		Dialog genres = ShadowDialog.getLatestDialog();
		genres.findViewById(R.id.txtSciFi).performClick();
		Intent genre = Screens.nextIntent();
		// A genre's name is appended to genre_url and also used as the results title, and the
		// dialog closes after the pick.
		assertEquals(home.getString(R.string.genre_url) + "Sci-Fi", genre.getStringExtra("VIDEO_SEARCH_URL"));
		assertEquals("Sci-Fi", genre.getStringExtra("title"));
		assertFalse(genres.isShowing());
	}

	@Test
	public void dialogsExitAndRefresh() {
		MainActivity home = Screens.open(MainActivity.class, new Intent());
		Screens.nextIntent();
		home.findViewById(R.id.imgDmca).performClick();
		Dialog dmca = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.dmca_warning), ((TextView) dmca.findViewById(R.id.txtPlsNote)).getText().toString());
		dmca.findViewById(R.id.btnGot_it).performClick();
		assertFalse(dmca.isShowing());
		home.findViewById(R.id.imgFaq).performClick();
		Dialog faq = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.faq_detail), ((TextView) faq.findViewById(R.id.txtPlsNote)).getText().toString());
		faq.findViewById(R.id.btnClose).performClick();
		assertFalse(faq.isShowing());

		// Back asks for confirmation: the negative button keeps the screen, and the positive one
		// must finish it within a second.
		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A condition that is never true makes settle wait its full 100 ms, so a late finish would
		// show up here.
		Screens.settle(() -> false, 100);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.settle(home::isFinishing, 1000));

		// The second menu item refreshes: the screen finishes and restarts with its own intent, so
		// the extra k carries over.
		MainActivity again = Screens.open(MainActivity.class, new Intent().putExtra("k", "v"));
		Screens.nextIntent();
		((RoboMenuItem) Screens.menu(again).getItem(1)).click();
		assertTrue(again.isFinishing());
		assertEquals("v", Screens.nextIntent().getStringExtra("k"));
	}
}
