/*
 * Opens the local SQLite database at version 1. Both creation and upgrade do nothing, so the
 * tables are made outside this helper.
 */
package com.galreno.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，每个用户的好友表由DBManager.createNewTable()建立
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "galreno.db";
	private static final int DB_VERSION = 1;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static DBHelper newInstance(Context context) {
		// Holding the application context keeps the helper from holding an Activity alive.
		return new DBHelper(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
