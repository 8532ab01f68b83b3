/*
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity, under the short names the app calls:
 * a SherlockActivity, which is a FragmentActivity, whose action bar is h().
 */
package com.actionbarsherlock.app;

public class SherlockFragmentActivity extends SherlockActivity {

	/** The action bar. */
	public a h() {
		return g();
	}
}
