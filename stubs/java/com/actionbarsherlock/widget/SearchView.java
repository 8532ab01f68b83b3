/*
 * Stand-in for ActionBarSherlock's SearchView, under the short names the app calls.
 * It is the platform SearchView.
 */
package com.actionbarsherlock.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

	public SearchView(Context context) {
		super(context);
	}

	/** Query hint. */
	public void a(CharSequence hint) {
		setQueryHint(hint);
	}

	/** Query listener. */
	public void a(final b listener) {
		setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return listener.a(query);
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return listener.b(newText);
			}
		});
	}

	/** Suggestion listener. */
	public void a(final c listener) {
		setOnSuggestionListener(new OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				return listener.a(position);
			}

			@Override
			public boolean onSuggestionClick(int position) {
				return listener.b(position);
			}
		});
	}

	/** Query text listener: a on submit, b on change. */
	public interface b {
		boolean a(String query);

		boolean b(String newText);
	}

	/** Suggestion listener: a on select, b on click. */
	public interface c {
		boolean a(int position);

		boolean b(int position);
	}
}
