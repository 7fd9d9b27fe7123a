/*
 * Wraps one SQLiteDatabase from DatabaseHelper behind synchronized methods so that callers share a
 * single connection. open must run before any other method, because the database field stays null
 * until then. insert, update and delete catch exceptions and return -1, while query lets them
 * propagate and returns a Cursor that the caller must close.
 */
package com.lorvelia.zxtyg.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

	private Context context = null;
	private SQLiteDatabase database = null;
	private DatabaseHelper helper = null;

	public DatabaseManager(Context c) {
		this.context = c;
	}

	public synchronized void open() {
		// Each call builds a fresh helper at schema version 1; getWritableDatabase creates or
		// upgrades the tables on first use.
		this.helper = new DatabaseHelper(this.context, null, 1);
		this.database = this.helper.getWritableDatabase();
	}

	public synchronized void close() {
		if (this.database.isOpen()) {
			this.database.close();
			this.helper.close();
		}
	}

	public synchronized long insert(String table, ContentValues values) {
		// -1 stays as the result when the call throws, matching what SQLiteDatabase.insert itself
		// returns on error.
		long result = -1;
		try {
			result = this.database.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public synchronized long update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		long result = -1;
		try {
			result = this.database.update(table, values, whereClause,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public synchronized long delete(String table, String whereClause,
			String[] whereArgs) {
		long result = -1;
		try {
			result = this.database.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public synchronized Cursor query(String table, String[] projection,
			String whereClause, String[] whereArgs) {
		// Grouping, having and ordering are all passed as null, so rows come back in whatever
		// order SQLite chooses.
		return this.database.query(table, projection, whereClause,
				whereArgs, null, null, null);
	}
}
