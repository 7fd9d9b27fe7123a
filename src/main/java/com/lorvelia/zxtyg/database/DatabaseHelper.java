/*
 * Lazily created single ORMLite open helper over a SQLite database, opened with the application
 * context at schema version 5. onCreate builds the TFeelHomeItem table. onUpgrade from any older
 * version re-runs onCreate and then adds two collect-flag columns to multi_pic.
 */
package com.lorvelia.zxtyg.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	static DatabaseHelper instance;

	DatabaseHelper() {
		super(To8toApplication.getAppContext(), "to8to_gallery", null, 5);
	}

	public static DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

		try {
			TableUtils.createTable(connectionSource, TFeelHomeItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {

		// If the first ALTER fails (no multi_pic table), the second ALTER is skipped and the error
		// is only logged.
		if (oldVersion < 5) {

			try {
				Log.i("osme", "执行修改数据库");
				// If the table already exists, createTable fails inside onCreate, which only
				// prints the error, so the ALTER statements still run.
				onCreate(db, source);
				// Existing rows then read isMultCollect as 1 and isCaseCollect as 0.
				db.execSQL("ALTER TABLE 'multi_pic' ADD COLUMN isMultCollect INT DEFAULT 1");
				db.execSQL("ALTER TABLE 'multi_pic' ADD COLUMN isCaseCollect INT DEFAULT 0");
			} catch (android.database.SQLException e) {
				Log.i("osme", "" + e.getMessage());
				e.printStackTrace();
			}

		}

	}

}
