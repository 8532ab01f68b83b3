/*
 * Stand-in for the support library's FragmentPagerAdapter.
 * ViewPager shows its pages through the platform FragmentManager.
 */
package android.support.v4.app;

public abstract class FragmentPagerAdapter {

	public FragmentPagerAdapter(FragmentManager fragmentManager) {
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	public abstract CharSequence getPageTitle(int position);
}
