/*
 * Stand-in for ActionBarSherlock's MenuItem.
 * It hands the work on to the platform MenuItem.
 */
package com.actionbarsherlock.view;

import android.view.View;

public class MenuItem {
	private final android.view.MenuItem item;

	public MenuItem(android.view.MenuItem item) {
		this.item = item;
	}

	public MenuItem setIcon(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	public MenuItem setActionView(View view) {
		item.setActionView(view);
		return this;
	}

	public MenuItem setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		item.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(android.view.MenuItem clicked) {
				return listener.onMenuItemClick(MenuItem.this);
			}
		});
		return this;
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public int getItemId() {
		return item.getItemId();
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}
}
