/*
 * Stand-in for ActionBarSherlock's SherlockActivity, under the short names the app calls.
 * It hands the work on to the platform Activity, its action bar and its options menu; its
 * FragmentActivity base adds only the platform's fragment manager.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.actionbarsherlock.a.d;
import com.actionbarsherlock.a.f;

public class SherlockActivity extends FragmentActivity {

	/** Requests a window feature, such as 5 for the indeterminate progress. */
	public void a(long featureId) {
		requestWindowFeature((int) featureId);
	}

	/** Shows or hides the action bar's progress spinner. */
	public void b(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	/** The action bar. */
	public a g() {
		return new a(this);
	}

	/** Builds the options menu. */
	public boolean a(d menu) {
		return false;
	}

	/** Called when a menu item, or the home item, is selected. */
	public boolean a(f item) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return a(new d(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(new f(item));
	}
}
