/*
 * Stand-in for ActionBarSherlock's SherlockActivity.
 * It hands the work on to the platform Activity, its action bar and its options menu; its
 * FragmentActivity base adds only the platform's fragment manager.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SherlockActivity extends FragmentActivity {

	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	public ActionBar getSupportActionBar() {
		return new ActionBar(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/** Called when a menu item, or the home item, is selected. */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}
}
