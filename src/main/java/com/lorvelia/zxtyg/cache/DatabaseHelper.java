/*
 * Opens a SQLite database named after the package and lays out the app's local cache schema.
 * onCreate runs eight CREATE TABLE statements in turn, and onUpgrade drops those same eight tables
 * and then calls onCreate to rebuild them empty. Six table names are written inline here and the
 * last two come from CacheTables, so a table added to onCreate has to be added to onUpgrade as
 * well.
 */
package com.lorvelia.zxtyg.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context c, SQLiteDatabase.CursorFactory cursorFactory, int version) {
		// The caller supplies the version; SQLiteOpenHelper compares it with the stored version to
		// decide whether onCreate or onUpgrade runs when the database is first opened.
		super(c, "com.lorvelia.zxtyg", cursorFactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createTable("table_anliecases", 
				"CREATE TABLE table_anliecases(_id INTEGER PRIMARY KEY AUTOINCREMENT,hid STRING UNIQUE,uid varchar,xqname varchar,logo varchar,roomname varchar,style_name varchar,subcases varchar,zonenum varchar)", db);
		
		this.createTable("sc_company", 
				"CREATE TABLE sc_company(_id INTEGER PRIMARY KEY AUTOINCREMENT,cp_id STRING UNIQUE,cp_cname varchar,cp_adds varchar,cp_koubei varchar,cp_vrcasenum varchar,cp_identified varchar,cp_cphoto varchar)", db);
		this.createTable("yuyue_company", 
				"CREATE TABLE yuyue_company(_id INTEGER PRIMARY KEY AUTOINCREMENT,cp_id STRING UNIQUE,cp_cname varchar,cp_adds varchar,cp_koubei varchar,cp_vrcasenum varchar,cp_identified varchar,cp_cphoto varchar)", db);
		this.createTable("jiancai",
				"CREATE TABLE jiancai(_id INTEGER PRIMARY KEY AUTOINCREMENT,jc_id STRING UNIQUE,jc_cname varchar,jc_adds varchar,jc_koubei varchar,jc_vrcasenum varchar,jc_cphoto varchar)", db);
		this.createTable("downloadcenter", 
		"CREATE TABLE downloadcenter(_id INTEGER PRIMARY KEY AUTOINCREMENT,SingleString STRING UNIQUE,title varchar,fengge varchar,number varchar,"
		+ "type varchar,isDown varchar,kid varchar,subcases varchar,Max INTEGER,Progress INTEGER,headurl varchar,isnew varchar)", db);
		
		this.createTable("downloadcount", 
				"CREATE TABLE downloadcount(_id INTEGER PRIMARY KEY AUTOINCREMENT,title STRING UNIQUE,SingleString varchar)", db);
		this.createTable(CacheTables.homediyTable, CacheTables.homediyCreateSql, db);
		this.createTable(CacheTables.likeTable, CacheTables.likeCreateSql, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade discards all cached rows whatever oldVersion and newVersion are; DROP
		// TABLE has no IF EXISTS, so a missing table makes execSQL throw and the upgrade stops
		// there.
		this.dropTable("table_anliecases", db);
		this.dropTable("sc_company", db);
		this.dropTable("yuyue_company", db);
		this.dropTable("jiancai", db);
		this.dropTable("downloadcenter", db);
		this.dropTable("downloadcount", db);
		this.dropTable(CacheTables.homediyTable, db);
		this.dropTable(CacheTables.likeTable, db);
		// Recreating after the drops leaves the schema identical to a fresh install.
		onCreate(db);

	}

	private void createTable(String table, String sql, SQLiteDatabase database) {
		database.execSQL(sql);
	}

	public void dropTable(String name, SQLiteDatabase db) {
		// The name is concatenated straight into the statement, so it has to be a bare table name.
		db.execSQL("DROP TABLE " + name);
	}

}
