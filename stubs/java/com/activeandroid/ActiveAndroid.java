/*
 * Stand-in for the ActiveAndroid database library's entry point, on the platform's SQLite.
 * Each model's table is created from its annotations when it is first used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
	private static SQLiteDatabase database;
	private static final Set<Class<?>> tables = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	/** Opens the app's database. */
	public static synchronized void initialize(Context context) {
		database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
		tables.clear();
	}

	/** Closes the app's database. */
	public static synchronized void dispose() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/** The database, with the model's table created. */
	public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
		// Made on first use here; ActiveAndroid creates every table as the database is created.
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : type.getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					sql.append(", ").append(column.name()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
				}
			}
			database.execSQL(sql.append(")").toString());
		}
		return database;
	}

	public static String tableName(Class<? extends Model> type) {
		return type.getAnnotation(Table.class).name();
	}
}
