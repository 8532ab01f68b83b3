/*
 * Stand-in for the support library's ViewPager, under the short names the app calls.
 * It shows its adapter's fragments inside itself, one at a time, through the platform
 * FragmentManager.
 */
package android.support.v4.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.f;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class ViewPager extends FrameLayout {
	private final Set<Fragment> added = new HashSet<Fragment>();
	private f adapter;
	private int current;
	private int offscreenLimit = 1;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the adapter. */
	public void a(f pagerAdapter) {
		adapter = pagerAdapter;
		current = 0;
		populate();
	}

	/** Shows a page, clamped to the pages there are. */
	public void a(int item) {
		current = Math.max(0, Math.min(item, adapter.b() - 1));
		populate();
	}

	/** The off-screen page limit: pages this far from the current one are built ahead. */
	public void b(int limit) {
		offscreenLimit = limit;
		populate();
	}

	public f getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	private void populate() {
		FragmentTransaction transaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
		for (int i = 0; i < adapter.b(); i++) {
			Fragment page = adapter.a(i);
			if (!added.contains(page)) {
				if (Math.abs(i - current) > offscreenLimit) {
					continue;
				}
				transaction.add(getId(), page);
				added.add(page);
			}
			if (i == current) {
				transaction.show(page);
			} else {
				transaction.hide(page);
			}
		}
		transaction.commit();
	}
}
