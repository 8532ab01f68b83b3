/*
 * Stand-in for ActiveAndroid's Select query, on the platform's SQLite. The where clause's
 * arguments are bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class Select {

	public <T extends Model> From<T> from(Class<T> table) {
		return new From<T>(table);
	}

	public static final class From<T extends Model> {
		private final Class<T> table;
		private String where = "";
		private String orderBy = "";
		private String[] args = new String[0];

		From(Class<T> table) {
			this.table = table;
		}

		public From<T> where(String clause, Object... arguments) {
			where = " WHERE " + clause;
			args = new String[arguments.length];
			for (int i = 0; i < arguments.length; i++) {
				args[i] = String.valueOf(arguments[i]);
			}
			return this;
		}

		public From<T> orderBy(String order) {
			orderBy = " ORDER BY " + order;
			return this;
		}

		/** The matching rows, as objects of the model's class. */
		public List<T> execute() {
			List<T> rows = new ArrayList<T>();
			Cursor cursor = ActiveAndroid.getDatabase(table)
					.rawQuery("SELECT * FROM " + ActiveAndroid.tableName(table) + where + orderBy, args);
			try {
				while (cursor.moveToNext()) {
					// Each call builds a new object for every row in this stub, where
					// ActiveAndroid reuses the object it has cached for a row id it loaded before.
					T row = table.getDeclaredConstructor().newInstance();
					row.loadFromCursor(cursor);
					rows.add(row);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				cursor.close();
			}
			return rows;
		}
	}
}
