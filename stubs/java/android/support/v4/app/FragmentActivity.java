/*
 * Stand-in for the support library's FragmentActivity, under the short names the app calls.
 * It is the platform Activity with its platform FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	/** The fragment manager. */
	public d e() {
		return new d(getFragmentManager());
	}
}
