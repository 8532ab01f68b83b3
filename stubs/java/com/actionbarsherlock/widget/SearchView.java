/*
 * Stand-in for ActionBarSherlock's SearchView.
 * It is the platform SearchView, with its query and suggestion listeners.
 */
package com.actionbarsherlock.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

	public SearchView(Context context) {
		super(context);
	}
}
