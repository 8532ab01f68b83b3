/*
 * Checks the film detail screen under Robolectric. Each test builds a film through the Screens
 * helpers and opens MediaDetail with the intent extras a grid cell would send. It then drives the
 * screen's views, menu and pager, and reads back the started intents, toasts and stored rows.
 * MediaQuery shows what the screen wrote to storage, and settle covers results that arrive after
 * the call that starts them.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.dntmediacenter.MediaDetail;
import com.base.dntmediacenter.MediaFavorite;
import com.base.dntmediacenter.MediaPlay;
import com.tool.dntmediacenter.MovieDetailFragment;
import com.tool.dntmediacenter.MovieGridFragment;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.Media_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** The detail screen as a grid cell opens it. */
	private static MediaDetail open(Media_Item film) {
		return Screens.open(MediaDetail.class, new Intent().putExtra("VIDEO_SEARCH_URL", film.title)
				.putExtra("VIDEO_OBJECT", film).putExtra("VIDEO_PATH", film.videoUrl));
	}

	@Test
	public void detailReportsTheViewRecordsHistoryOnceAndShares() throws Exception {
		Media_Item film = Screens.film("Moon Garden");
		MediaDetail detail = open(film);
		assertEquals(film.title, detail.getActionBar().getTitle().toString());
		// Opening the screen counts as one view, so a stored viewer count of "41" is expected to
		// become "42"; viewer is a numeric string, and a non-number would make parseInt throw
		// here.
		String expected = String.valueOf(Integer.parseInt(film.viewer) + 1);
		// The film is fetched again until its viewer count matches or the 5000 ms limit runs out;
		// a fetch that throws just counts as not yet matched.
		assertTrue(Screens.settle(() -> {
			try {
				return expected.equals(Screens.film("Moon Garden").viewer);
			} catch (Exception e) {
				return false;
			}
		}, 5000));
		// Opening the same film a second time must still leave a single history row, so a revisit
		// does not add another.
		open(film);
		assertEquals(1, MediaQuery.findHistoryByMovieId(film.movieId).size());

		// Reading the pending intent here clears the one left by opening the screen, so the read
		// after the menu click returns the share chooser.
		Screens.nextIntent();
		((RoboMenuItem) Screens.menu(detail).getItem(0)).click();
		// The share intent is wrapped in a chooser, so the real one is taken from its
		// EXTRA_INTENT.
		Intent share = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(film.title, share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the prefix is checked, so whatever follows the storyline is left open.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(film.title + "\n\nStars :\n\n" + film.director
				+ "\n\nStoryline :\n\n" + film.des + "\n\n"));
	}

	@Test
	public void detailsTabShowsTheFilmItsPlayerAndActions() throws Exception {
		Media_Item film = Screens.film("Iron Meadow");
		MediaDetail detail = open(film);
		// The title view carries a trailing space after the film's title.
		assertEquals("Iron Meadow ", ((TextView) detail.findViewById(R.id.film_title)).getText().toString());
		assertEquals(film.director, ((TextView) detail.findViewById(R.id.txtDirector)).getText().toString());
		assertEquals(film.videoLength, ((TextView) detail.findViewById(R.id.txtTimer)).getText().toString());
		ViewGroup player = (ViewGroup) detail.findViewById(R.id.youtube_layout);
		// The player area nests three groups deep before the text view that holds the video
		// address.
		assertEquals(film.videoUrl, ((TextView) ((ViewGroup) ((ViewGroup) player.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());
		Screens.nextIntent();

		detail.findViewById(R.id.btnInapp_player).performClick();
		Intent play = Screens.nextIntent();
		assertEquals(MediaPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(film.videoUrl, play.getStringExtra("VIDEO_PATH"));
		detail.findViewById(R.id.btnYoutube).performClick();
		assertEquals("vnd.youtube:" + film.videoUrl, Screens.nextIntent().getDataString());
		// With activity checking on, the YouTube intent finds no handler, so the screen falls back
		// to a toast; checking is then turned off so later intents are queued again.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		detail.findViewById(R.id.btnYoutube).performClick();
		assertEquals("No YouTube app has been found.", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		detail.findViewById(R.id.btnReport).performClick();
		// The report is a chooser around a mail intent sent to the authors_email resource, and its
		// body must hold the video address in brackets and end with the version.
		Intent mail = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(detail.getString(R.string.authors_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("(" + film.videoUrl + ")")
				&& mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(": v1.0.1"));

		ImageView favourite = (ImageView) detail.findViewById(R.id.imgAddFavorite);
		// The heart starts empty, and one click fills it and stores one favourite row; a second
		// click on a filled heart opens the favourites screen instead of removing the row.
		assertEquals(R.drawable.un_favorite, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		favourite.performClick();
		assertEquals(R.drawable.favorite, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		assertEquals(1, MediaQuery.findFavoritesByMovieId(film.movieId).size());
		favourite.performClick();
		assertEquals(MediaFavorite.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void suggestionsTabListsFilmsOfTheSameGenreButNotTheFilm() throws Exception {
		Media_Item film = Screens.film("Red Harbor");
		MediaDetail detail = open(film);
		// The indicator's first child holds the tabs, and the second tab is the suggestions page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("YOU MAY ALSO LIKE", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// A condition that is never true makes settle use its full 100 ms, giving the pager time
		// to switch pages.
		Screens.settle(() -> false, 100);
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());

		GridView suggestions = Screens.grid(Screens.page(detail, MovieGridFragment.class), 1);
		assertFalse(Screens.spinnerShown(detail));
		// Every suggestion must differ from the shown film and share one of its genres; the
		// assertion message shows the offending genre list.
		for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
			Media_Item other = (Media_Item) suggestions.getAdapter().getItem(i);
			assertFalse(other.movieId.equals(film.movieId));
			assertTrue(other.genre, other.genre.contains("Crime") || other.genre.contains("Thriller"));
		}
		// Scrolling to the end asks for another page, and the spinner must go within 5 seconds;
		// going back to the top must not ask for one.
		Screens.scrollToEnd(suggestions);
		assertTrue(Screens.settle(() -> !Screens.spinnerShown(detail), 5000));
		Screens.scrollTo(suggestions, 0);
		assertFalse("no page requested at the top", Screens.spinnerShown(detail));

		// A stored film is saved and the network turned off before the next page, so the count
		// would grow if offline paging fell back to stored films.
		int count = suggestions.getAdapter().getCount();
		Screens.film("Glass Orbit").save();
		Screens.network(false);
		Screens.scrollToEnd(suggestions);
		assertTrue(Screens.settle(() -> !Screens.spinnerShown(detail), 5000));
		assertEquals("offline pages add no stored films again", count, suggestions.getAdapter().getCount());
	}

	@Test
	public void detailRestoredByTheSystemShowsTheFilmAndSuggestions() throws Exception {
		Media_Item film = Screens.film("Red Harbor");
		// The restored screen gets only the film object, without the search or path extras, and
		// must still fill both of its pages.
		MediaDetail detail = Screens.restore(MediaDetail.class, new Intent().putExtra("VIDEO_OBJECT", film));
		View page = Screens.page(detail, MovieDetailFragment.class);
		assertEquals("Red Harbor", ((TextView) page.findViewById(R.id.film_title)).getText().toString());
		Screens.grid(Screens.page(detail, MovieGridFragment.class), 1);
	}
}
