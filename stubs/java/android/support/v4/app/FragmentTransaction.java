/*
 * Stand-in for the support library's FragmentTransaction, under the short names the app calls.
 * It hands the work on to the platform FragmentTransaction.
 */
package android.support.v4.app;

public class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** Adds a fragment to a container view. */
	public FragmentTransaction a(int containerViewId, Fragment fragment) {
		transaction.add(containerViewId, fragment);
		return this;
	}

	/** Commits; the platform runs it later on the main thread. */
	public int a() {
		return transaction.commit();
	}
}
