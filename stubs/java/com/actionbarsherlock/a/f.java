/*
 * Stand-in for ActionBarSherlock's MenuItem, under the short names the app calls.
 * It hands the work on to the platform MenuItem.
 */
package com.actionbarsherlock.a;

import android.view.MenuItem;
import android.view.View;

public class f {
	private final MenuItem item;

	public f(MenuItem item) {
		this.item = item;
	}

	/** Icon. */
	public f a(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	/** Action view. */
	public f a(View view) {
		item.setActionView(view);
		return this;
	}

	/** Click listener. */
	public f a(final b listener) {
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem clicked) {
				return listener.a(f.this);
			}
		});
		return this;
	}

	/** Show-as-action flags. */
	public void b(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	/** Item id. */
	public int b() {
		return item.getItemId();
	}

	/** Menu item click listener. */
	public interface b {
		boolean a(f item);
	}
}
