/*
 * Stand-in for ActionBarSherlock's Menu, under the short names the app calls.
 * It hands the work on to the platform Menu.
 */
package com.actionbarsherlock.a;

import android.view.Menu;

public class d {
	private final Menu menu;

	public d(Menu menu) {
		this.menu = menu;
	}

	/** Adds an item. */
	public f a(CharSequence title) {
		return new f(menu.add(title));
	}
}
