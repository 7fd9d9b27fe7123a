/*
 * Runs DatabaseManager's insert, update, query and delete on the downloadcenter table in one
 * open/close span. It checks the table's uniqueness on SingleString and that an update touches
 * only the columns it is given.
 */
package com.lorvelia.zxtyg.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own SQLite tables, through the code that writes them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	private final android.content.Context context = RuntimeEnvironment.getApplication();

	/** A download row is added once per case, its progress is updated, then it is deleted. */
	@Test
	public void downloadRowIsUniquePerCaseAndKeepsItsProgress() {
		DatabaseManager db = new DatabaseManager(context);
		db.open();
		ContentValues row = new ContentValues();
		row.put("SingleString", "1203客厅");
		row.put("title", "客厅");
		row.put("isDown", "0");
		row.put("Max", 40);
		row.put("Progress", 0);
		assertTrue(db.insert("downloadcenter", row) > 0);
		// A second insert with the same SingleString returns -1 and adds nothing, so there is one
		// row per case key.
		assertEquals(-1, db.insert("downloadcenter", row));

		ContentValues progress = new ContentValues();
		progress.put("Progress", 25);
		// update returns the number of rows changed. Only Progress is given, so Max stays 40 and
		// isDown stays "0", as the query below confirms.
		assertEquals(1, db.update("downloadcenter", progress, "SingleString=?", new String[] { "1203客厅" }));
		Cursor c = db.query("downloadcenter", new String[] { "Max", "Progress", "isDown" }, "SingleString=?",
				new String[] { "1203客厅" });
		assertTrue(c.moveToFirst());
		assertEquals(40, c.getInt(0));
		assertEquals(25, c.getInt(1));
		assertEquals("0", c.getString(2));
		c.close();

		// delete also returns its row count; here the single row.
		assertEquals(1, db.delete("downloadcenter", "SingleString=?", new String[] { "1203客厅" }));
		db.close();
	}
}
