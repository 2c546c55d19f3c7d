/*
 * Stores the logged-in user's friends in SQLite, one table per user. Each operation gets the
 * shared connection from DBManager, works on the table named for the current user, and then closes
 * it to keep the open count balanced. A row holds a friend's id, name and portrait uri, keyed by
 * an autoincrement num.
 */
package com.galreno.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galreno.bean.Friend;
import com.galreno.bean.User;

import java.util.ArrayList;

public class DBTFriend {
    // 每次按当前登录用户取表名，换了用户就用他自己的表
    public static String tableName() {
        return "Friend"+User.getInstance().getUid();
    }

    public static String createTableSQL() {
        // The id column has no unique constraint, so the same friend can appear in more than one
        // row.
        return "create table if not exists " + tableName() + "(" +
                "num integer primary key autoincrement," +
                "id text," +
                "name text," +
                "uri text)";
    }
    
    public static String deleteTableSQL() {
        return "drop table if exists " + tableName() ;
    }
    
    /**
     * Returns true when at least one row has this id; any query failure is swallowed and leaves
     * the result false.
     */
    public static boolean isAdded(String id){
    	boolean added = false;
    	SQLiteDatabase db = DBManager.getInstance().openDatabase();
    	String queryString = "select * from "+tableName()+" where id = ?";
    	Cursor cursor = null;
    	try {
    		cursor = db.rawQuery(queryString, new String[] {id});
    		if(cursor.getCount()>0){
    			added = true;
    		}
		} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
        // Runs after the cursor is closed, so the connection is never closed while a cursor on it
        // is still open.
        DBManager.getInstance().closeDatabase();
    	return added;
    }
    
    public static void deleteFriend(String id){
    	SQLiteDatabase db = DBManager.getInstance().openDatabase();
    	// Deletes every row with this id, which also clears any duplicates.
    	db.delete(tableName(), "id = ?", new String[] {id});
        DBManager.getInstance().closeDatabase();
    }
    
    public static void addFriend(Friend friend){
    	SQLiteDatabase db = DBManager.getInstance().openDatabase();
    	ContentValues cv = new ContentValues();
		cv.put("id", friend.getUserId());
		cv.put("name", friend.getUserName());
		cv.put("uri", friend.getPortraitUri());
		// Inserts without checking for an existing id; isAdded is the separate check for that.
		db.insert(tableName(), null, cv);
        DBManager.getInstance().closeDatabase();
    }
    
    /**
     * Reads all rows in table order into Friend objects; a read error is swallowed and the friends
     * gathered up to that point are returned.
     */
    public static ArrayList<Friend> getDataList(){
    	SQLiteDatabase db = DBManager.getInstance().openDatabase();
		Cursor cursor =db.query(tableName(), null, null, null, null, null, null);
		ArrayList<Friend> dataList = new ArrayList<Friend>();
		try {
			while(cursor.moveToNext()){
				Friend friend = new Friend();
				friend.setUserId(cursor.getString(cursor.getColumnIndex("id")));
				friend.setUserName(cursor.getString(cursor.getColumnIndex("name")));
				friend.setPortraitUri(cursor.getString(cursor.getColumnIndex("uri")));
				dataList.add(friend);
			}
		}catch(Exception e) {
	
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        DBManager.getInstance().closeDatabase();
    	return dataList;
    }
    
}
