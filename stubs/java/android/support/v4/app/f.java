/*
 * Stand-in for the support library's FragmentPagerAdapter, under the short names the app calls.
 * ViewPager shows its pages through the platform FragmentManager.
 */
package android.support.v4.app;

public abstract class f {

	public f(d fragmentManager) {
	}

	/** The page at a position. */
	public abstract Fragment a(int position);

	/** The page count. */
	public abstract int b();

	/** The page title. */
	public abstract CharSequence c(int position);
}
