/*
 * Stand-in for ActionBarSherlock's action bar, under the short names the app calls.
 * It hands the work on to the platform ActionBar of the activity.
 */
package com.actionbarsherlock.app;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class a {
	private final ActionBar bar;

	a(Activity activity) {
		bar = activity.getActionBar();
	}

	/** Background. */
	public void a(Drawable background) {
		bar.setBackgroundDrawable(background);
	}

	/** Icon. */
	public void a(int resId) {
		bar.setIcon(resId);
	}

	/** Title. */
	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	/** Home shown as up. */
	public void a(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	/** Home button enabled. */
	public void b(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	/** The bar's themed context. */
	public Context a() {
		return bar.getThemedContext();
	}
}
