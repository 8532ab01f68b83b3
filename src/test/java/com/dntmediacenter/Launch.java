/*
 * Walks the app from its launcher entry to the home screen by following each started activity in
 * turn. After a touch on the splash, it reads each queued intent and builds that activity. It
 * waits for the film grid to have a child laid out, or passes at once on a screen without one. It
 * then dumps visible text and film titles and draws the window to a numbered PNG. The walk stops
 * at the first MainActivity or when no intent is queued.
 */
package com.dntmediacenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.base.dntmediacenter.MainActivity;
import com.base.dntmediacenter.Splash;
import com.util.dntmediacenter.Media_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start of the app under its host: run only by name, as mvn test -Dtest=Launch. It starts
 * Splash as the launcher does, touches it, builds each activity the app starts, prints what each
 * screen shows and saves a screenshot of it under target/. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws IOException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.dntmediacenter", Splash.class.getName());
		Activity screen = Screens.open(Splash.class, launcher);
		show(screen, "launch-1-splash");
		// Only a down event at 10,10 is sent, and up to 5 seconds are given for the splash to
		// start the next activity.
		long now = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Screens.settle(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		// Screenshot numbers start at 2, since the splash capture is the first.
		int shot = 2;
		Intent next;
		while ((next = Screens.nextIntent()) != null) {
			System.out.println("started: " + next.getComponent().getClassName());
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
			final Activity current = screen;
			Screens.settle(() -> {
				// A screen without the grid id passes at once; one with it waits up to 10 seconds
				// for an adapter and at least one child.
				GridView grid = current.findViewById(R.id.listVideoView);
				return grid == null || (grid.getAdapter() != null && grid.getChildCount() > 0);
			}, 10000);
			// A condition that is never true makes settle spend 1.5 seconds, letting queued work
			// run before the capture.
			Screens.settle(() -> false, 1500);
			show(screen, "launch-" + shot++ + "-" + screen.getClass().getSimpleName());
			if (screen instanceof MainActivity) {
				break;
			}
		}
	}

	/**
	 * Loads the class named by the intent's component; an unknown name becomes
	 * IllegalStateException, which ends the walk with the cause attached.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void show(Activity screen, String name) throws IOException {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		View root = screen.getWindow().getDecorView();
		print(root);
		// A view not yet laid out has zero size, and createBitmap rejects a zero side, so each
		// side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist, or FileOutputStream throws.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}

	/**
	 * Walks the view tree depth first, and a view that is not VISIBLE is skipped along with all
	 * its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any adapter view that has an adapter is read as a list of Media_Item, so any other item
		// type would throw ClassCastException.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter films = ((AdapterView<?>) view).getAdapter();
			System.out.println("  films listed: " + films.getCount());
			for (int i = 0; i < films.getCount(); i++) {
				System.out.println("    " + ((Media_Item) films.getItem(i)).title);
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
