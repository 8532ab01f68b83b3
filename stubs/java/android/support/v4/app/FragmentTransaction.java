/*
 * Stand-in for the support library's FragmentTransaction.
 * It hands the work on to the platform FragmentTransaction.
 */
package android.support.v4.app;

public class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		transaction.add(containerViewId, fragment);
		return this;
	}

	/** Commits; the platform runs it later on the main thread. */
	public int commit() {
		return transaction.commit();
	}
}
