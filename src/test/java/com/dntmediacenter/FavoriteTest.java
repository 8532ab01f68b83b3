/*
 * Runs the favourites screen from empty to full and back. The title first reports no items; then
 * three films are stored as both history and favourite rows, and the screen is opened again. A
 * row's remove button and its confirm dialog drop one favourite but keep its history row. The page
 * fragment is then rebuilt, once by detach and attach and once by a system restore. Finally the
 * trash menu item clears every favourite and relaunches the screen.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;

import com.base.dntmediacenter.MediaDetail;
import com.base.dntmediacenter.MediaFavorite;
import com.util.dntmediacenter.MediaQuery;
import com.zalrevan.dntmediacenter.FavoriteFragment;
import com.util.dntmediacenter.Media_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

	@Test
	public void favouritesCountRemoveOneAndTrashAll() throws Exception {
		MediaFavorite empty = Screens.open(MediaFavorite.class, new Intent());
		assertEquals(empty.getString(R.string.no_item_found), empty.getActionBar().getTitle().toString());

		// Each title is fetched twice and saved once with the history flag and once with the
		// favourite flag, so the removal below can show the two flags are kept apart.
		for (String title : new String[] { "Summer Court", "Winter Sprint", "Laugh Track" }) {
			Media_Item seen = Screens.film(title);
			seen.is_history = 1;
			seen.save();
			Media_Item film = Screens.film(title);
			film.is_favorite = 1;
			film.save();
		}
		MediaFavorite favourites = Screens.open(MediaFavorite.class, new Intent());
		// The count is put before the item_found string, so three stored favourites read as "3 "
		// followed by that text.
		assertEquals("3 " + favourites.getString(R.string.item_found), favourites.getActionBar().getTitle().toString());
		GridView grid = Screens.grid(favourites.getWindow().getDecorView(), 3);
		Media_Item first = (Media_Item) grid.getAdapter().getItem(0);
		View row = grid.getAdapter().getView(0, null, grid);
		// Clears the queued intent, so the read after the click is the detail screen's.
		Screens.nextIntent();
		row.performClick();
		assertEquals(MediaDetail.class.getName(), Screens.nextIntent().getComponent().getClassName());

		row.findViewById(R.id.txtAdd_watchlist).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnGot_it).performClick();
		assertTrue(MediaQuery.findFavoritesByMovieId(first.movieId).isEmpty());
		assertEquals("the history row stays", 1, MediaQuery.findHistoryByMovieId(first.movieId).size());
		assertEquals(2, MediaQuery.findFavorites().size());
		// After removal the clicked row hides its remove button; binding position 0 into that same
		// view must show the button again, so recycled rows do not keep the hidden state.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.txtAdd_watchlist).getVisibility());
		assertEquals("the removed film leaves the list", 2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, row, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtAdd_watchlist).getVisibility());

		// Detaching and attaching the page fragment forces a new view, whose grid must list the
		// two favourites once rather than append them to the earlier list.
		FragmentManager manager = favourites.getSupportFragmentManager();
		Fragment page = manager.findFragmentById(R.id.pager);
		manager.beginTransaction().detach(page).commit();
		manager.executePendingTransactions();
		manager.beginTransaction().attach(page).commit();
		manager.executePendingTransactions();
		assertEquals("a new view lists the favourites once", 2, Screens.grid(page.getView(), 2).getAdapter().getCount());
		View restored = Screens.page(Screens.restore(MediaFavorite.class, new Intent()), FavoriteFragment.class);
		assertEquals(2, Screens.grid(restored, 2).getAdapter().getCount());

		((RoboMenuItem) Screens.menu(favourites).getItem(2)).click();
		// The third menu item is trash, and confirming its alert must clear every favourite within
		// a second, show the un_favorite toast, finish the screen and start it again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.settle(() -> MediaQuery.findFavorites().isEmpty(), 1000));
		assertEquals(favourites.getString(R.string.un_favorite), ShadowToast.getTextOfLatestToast());
		assertTrue(favourites.isFinishing());
		assertEquals(MediaFavorite.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}
}
