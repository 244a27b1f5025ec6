/*
 * Opens a SQLite database per account and creates its eight tables, whose names and columns are
 * listed in one array, each built with CREATE TABLE IF NOT EXISTS.
 */
package com.example.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database per user, named after the account; creates the tables DatabaseManager reads.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes existing databases go through onUpgrade on their next open.
	 */
	private static final int VERSION = 1;

	/**
	 * Each entry is a table name followed by its column list, and is appended to "CREATE TABLE IF
	 * NOT EXISTS ". The userinfo table has no _id column.
	 */
	private static final String[] TABLES = {
			"msg_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, toPhoneNum VARCHAR, msg_type VARCHAR, date VARCHAR, content VARCHAR, picUrl TEXT, porttner_type VARCHAR, nickname VARCHAR)",
			"msg_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, toPhoneNum VARCHAR, date VARCHAR, porttner_type VARCHAR, direct VARCHAR, msg_type VARCHAR, content VARCHAR, groupid VARCHAR, voiceLength VARCHAR)",
			"userheadpic (_id INTEGER PRIMARY KEY AUTOINCREMENT, youname VARCHAR, picurl VARCHAR, nicheng VARCHAR, time VARCHAR, type VARCHAR)",
			"grouplist (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid INT, groupname VARCHAR, grouptype VARCHAR, groupnotice VARCHAR, grouppic VARCHAR, themangroup VARCHAR, addtime VARCHAR, isgxtime VARCHAR, grouplimit VARCHAR, product_talk_limit VARCHAR, endProduct_talk_limit VARCHAR)",
			"uptimetb (_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR, uptime VARCHAR)",
			"peopleingroup (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid VARCHAR, username VARCHAR, picurl VARCHAR, nicheng VARCHAR, isgxtime VARCHAR, type VARCHAR, grouplimit VARCHAR, nichengingroup VARCHAR)",
			"userinfo (username VARCHAR, nicheng VARCHAR, picurl VARCHAR, phone VARCHAR)",
			"devicelist (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name VARCHAR, device_id VARCHAR, device_type VARCHAR)"};

	public DBHelper(Context context, String mobile) {
		// The file name embeds the account, so mobile "123" opens lslm_123.db and each account
		// keeps separate data.
		super(context, "lslm_" + mobile + ".db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running onCreate adds only tables that are missing, and tables that already exist
		// keep their columns unchanged.
		onCreate(db);
	}
}
