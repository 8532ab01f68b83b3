/*
 * Stand-in for the support library's ViewPager.
 * It shows its adapter's fragments inside itself, one at a time, through the platform
 * FragmentManager.
 */
package android.support.v4.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class ViewPager extends FrameLayout {
	private final Set<Fragment> added = new HashSet<Fragment>();
	private FragmentPagerAdapter adapter;
	private int current;
	private int offscreenLimit = 1;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FragmentPagerAdapter pagerAdapter) {
		adapter = pagerAdapter;
		current = 0;
		populate();
	}

	/** Shows a page, clamped to the pages there are. */
	public void setCurrentItem(int item) {
		current = Math.max(0, Math.min(item, adapter.getCount() - 1));
		populate();
	}

	/** The off-screen page limit: pages this far from the current one are built ahead. */
	public void setOffscreenPageLimit(int limit) {
		offscreenLimit = limit;
		populate();
	}

	public FragmentPagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	private void populate() {
		FragmentTransaction transaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
		for (int i = 0; i < adapter.getCount(); i++) {
			Fragment page = adapter.getItem(i);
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
