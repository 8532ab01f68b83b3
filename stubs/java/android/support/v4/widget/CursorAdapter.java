/*
 * Stand-in for the support library's CursorAdapter, under the names the app calls.
 * It is the platform CursorAdapter, with the no-argument constructor the app uses.
 */
package android.support.v4.widget;

public abstract class CursorAdapter extends android.widget.CursorAdapter {

	public CursorAdapter() {
		super(null, null, 0);
	}
}
