/*
 * Stand-in for the support library's FragmentManager, under the short names the app calls.
 * It hands the work on to the platform FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class d {
	private final FragmentManager manager;

	public d(FragmentManager manager) {
		this.manager = manager;
	}

	/** Begins a transaction. */
	public FragmentTransaction a() {
		return new FragmentTransaction(manager.beginTransaction());
	}
}
