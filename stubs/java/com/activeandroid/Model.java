/*
 * Stand-in for ActiveAndroid's Model, on the platform's SQLite: an object stored as one row of
 * its @Table, its @Column fields as the columns. The row id travels with the object.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class Model implements Serializable {
	private Long id;

	/** Inserts this object as a row, or replaces its row when it has one. */
	public final void save() {
		ContentValues values = new ContentValues();
		if (id != null) {
			values.put("Id", id);
		}
		try {
			for (Field field : getClass().getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					Object value = field.get(this);
					if (value instanceof Integer) {
						values.put(column.name(), (Integer) value);
					} else {
						values.put(column.name(), (String) value);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Replaces a deleted row under its old id; ActiveAndroid updates when the id is set,
		// adding none.
		id = ActiveAndroid.getDatabase(getClass()).insertWithOnConflict(ActiveAndroid.tableName(getClass()),
				null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Deletes this object's row. */
	public final void delete() {
		ActiveAndroid.getDatabase(getClass()).delete(ActiveAndroid.tableName(getClass()), "Id = ?",
				new String[] { String.valueOf(id) });
	}

	/** Reads the cursor's current row into this object. */
	public final void loadFromCursor(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
		try {
			for (Field field : getClass().getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					int index = cursor.getColumnIndexOrThrow(column.name());
					field.set(this, field.getType() == int.class ? (Object) cursor.getInt(index) : cursor.getString(index));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
