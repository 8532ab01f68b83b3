/*
 * Stand-in for the support library's Fragment, under the short names the app calls.
 * It is the platform Fragment, whose callbacks reach the short-named ones.
 */
package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		d(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		f(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		i();
	}

	@Override
	public void onPause() {
		super.onPause();
		l();
	}

	@Override
	public void onResume() {
		super.onResume();
		m();
	}

	/** On create. */
	public void c(Bundle savedInstanceState) {
	}

	/** When the activity is created. */
	public void d(Bundle savedInstanceState) {
	}

	/** On saving state. */
	public void f(Bundle outState) {
	}

	/** When the view is destroyed. */
	public void i() {
	}

	/** On pause. */
	public void l() {
	}

	/** On resume. */
	public void m() {
	}

	/** The activity. */
	public final FragmentActivity b() {
		return (FragmentActivity) getActivity();
	}

	/** Retain instance. */
	public final void b(boolean retain) {
		setRetainInstance(retain);
	}

	/** The resources. */
	public final Resources c() {
		return getResources();
	}

	/** A string. */
	public final String a(int resId) {
		return getString(resId);
	}
}
