/*
 * Shows search suggestions from a cursor as single-line text rows. newView inflates the platform
 * simple_list_item_1 layout, and bindView fills it from the SUGGEST_COLUMN_TEXT_1 column of the
 * current row.
 */
package com.tool.dntmediacenter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MediaSuggester extends CursorAdapter {
	public MediaSuggester(final Context context, final Cursor cursor) {
		// Flags 0 turns off both auto-requery and content-observer registration.
		super(context, cursor, 0);
	}

	@Override
	public View newView(final Context context, final Cursor cursor,final ViewGroup parent) {
            final View view = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_list_item_1, parent, false);

            return view;
	}
	
	@Override
	public void bindView(final View view, final Context context,final Cursor cursor) {
		// The cast holds because simple_list_item_1's root is a TextView. The cursor must include
		// the text column, since getColumnIndex returns -1 when it is absent.
		final String text = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		((TextView) view).setText(text);
	}

}
