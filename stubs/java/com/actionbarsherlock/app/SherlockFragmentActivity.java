/*
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity: a SherlockActivity, which is a
 * FragmentActivity.
 */
package com.actionbarsherlock.app;

public class SherlockFragmentActivity extends SherlockActivity {
}
