/*
 * Keeps one shared SQLite connection with a reference count. openDatabase opens the writable
 * database only on the first open that is not yet matched by a close, turning on write-ahead
 * logging from Honeycomb on. closeDatabase closes it only when the count falls back to zero, so
 * every open must be paired with exactly one close.
 */
package com.galreno.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.galreno.app.JituApplication;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {
	/**
	 * Counts opens not yet matched by a close. For example, two opens bring it to 2 and both
	 * callers get the same db; the first close brings it to 1 and leaves db open; the second close
	 * brings it to 0 and closes it.
	 */
	private AtomicInteger dbOpenCount = new AtomicInteger();
	private SQLiteDatabase db;
	private DBHelper helper;
	private static DBManager instance;

	private DBManager() {
	    helper = DBHelper.newInstance(JituApplication.getMyContext());
	}

	public static synchronized DBManager getInstance() {
		if (instance == null) {
			synchronized (DBManager.class) {
				if (instance == null) {
					instance = new DBManager();
				}
			}
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (dbOpenCount.incrementAndGet() == 1) {
			db = helper.getWritableDatabase();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				db.enableWriteAheadLogging();
			}
		}

		return db;
	}

	public synchronized void closeDatabase() {
		if (dbOpenCount.decrementAndGet() == 0) {
			db.close();
			db = null;
		}
	}
	
	/**
	 * Runs the current user's friend-table DDL inside one open/close pair; "if not exists" makes a
	 * repeated call harmless.
	 */
	public void createNewTable(){
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		db.execSQL(DBTFriend.createTableSQL());
		Log.e("onCreateDatabase", DBTFriend.createTableSQL());
		DBManager.getInstance().closeDatabase();
	}
}
