/*
 * Stand-in for ActionBarSherlock's ActionBar.
 * It hands the work on to the platform ActionBar of the activity.
 */
package com.actionbarsherlock.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionBar {
	private final android.app.ActionBar bar;

	ActionBar(Activity activity) {
		bar = activity.getActionBar();
	}

	public void setBackgroundDrawable(Drawable background) {
		bar.setBackgroundDrawable(background);
	}

	public void setIcon(int resId) {
		bar.setIcon(resId);
	}

	public void setTitle(CharSequence title) {
		bar.setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	public Context getThemedContext() {
		return bar.getThemedContext();
	}
}
