/*
 * Names and CREATE statements for the two cache tables that DatabaseHelper creates and drops
 * alongside the tables it defines inline.
 */
package com.lorvelia.zxtyg.cache;

import android.provider.BaseColumns;

public class CacheTables implements BaseColumns {

	public static String homediyTable = "homediy";
	public static String homediyCreateSql = "create table " + homediyTable + "(vid varchar primary key,casejson varchar)";
	public static String likeTable= "like";
	public static String likeCreateSql = "CREATE TABLE " + likeTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,vrid INTEGER)";

}
