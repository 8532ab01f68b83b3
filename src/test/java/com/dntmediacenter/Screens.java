package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.net.NetworkInfo.DetailedState;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.util.dntmediacenter.MediaXmlParser;
import com.util.dntmediacenter.Media_Item;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Builds the app's screens as the system would, and waits for their loaders. */
final class Screens {
	private Screens() {
	}

	/**
	 * Lets main-looper work posted during start-up run; with a never-true condition, settle always
	 * waits the full 200 ms.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(() -> false, 200);
		return activity;
	}

	/** Builds the screen again from the state that the system saved of it, as after its process ended. */
	static <T extends Activity> T restore(Class<T> type, Intent intent) {
		Bundle state = new Bundle();
		// This instance only fills the Bundle; the returned one gets nothing but what was saved
		// into it.
		Robolectric.buildActivity(type, intent).setup().saveInstanceState(state);
		return Robolectric.buildActivity(type, intent).setup(state).get();
	}

	/** The view of a screen's pager page of that type, as the pager adapter tags it. */
	static View page(Activity activity, Class<?> type) {
		int count = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			Fragment page = ((FragmentActivity) activity).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			if (type.isInstance(page)) {
				return page.getView();
			}
		}
		throw new AssertionError("no page of " + type);
	}

	/** Builds the activity that the app started last, checking that it is the expected one. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = nextIntent();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/**
	 * Each call removes the intent it returns, so tests also call it to drop starts they don't
	 * check.
	 */
	static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds or the time is out; the condition's last answer. */
	static boolean settle(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			// The pause gives work on other threads time to post back to the main looper.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		// Idles once more so a result posted during the last pause still counts.
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** The films that the catalogue stand-in serves at that address, read as the app reads them. */
	static List<Media_Item> films(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new MediaXmlParser(RuntimeEnvironment.getApplication()).parse(in);
		}
	}

	static Media_Item film(String title) throws Exception {
		// get(0) throws when no film matches the title.
		return films("http://media-catalog.example/catalog/films.php?title=" + URLEncoder.encode(title, "utf-8")).get(0);
	}

	/** Whether the action bar's progress spinner shows. */
	static boolean spinnerShown(Activity activity) {
		return spinnerIn(activity.getWindow().getDecorView());
	}

	private static boolean spinnerIn(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof ProgressBar) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (spinnerIn(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits until the grid lists at least that many films, and gives it. */
	static GridView grid(View root, int count) {
		GridView grid = root.findViewById(R.id.listVideoView);
		assertTrue("films listed", settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= count, 10000));
		return grid;
	}

	/** Scrolls the grid to its end and lets it go idle, as a user does. */
	static void scrollToEnd(GridView grid) {
		// Four films are in sight, so 18 films give first 14, showing films 14 to 17.
		scrollTo(grid, grid.getAdapter().getCount() - 4);
	}

	/** Scrolls the grid until that film is the first of four in sight, and lets it go idle. */
	static void scrollTo(GridView grid, int first) {
		// Drives the scroll listener the app set, read by reflection, instead of moving the view.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		listener.onScroll(grid, first, 4, grid.getAdapter().getCount());
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The activity's options menu, built as the platform builds it. */
	static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// Activity hands the options panel to onCreateOptionsMenu, so the app's items fill this
		// menu.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info means offline; on gives a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}
}
