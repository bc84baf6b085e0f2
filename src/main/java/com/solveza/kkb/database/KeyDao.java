/*
 * Reads and inserts rows of the kkb_base_keys table on a database handle passed in by the caller,
 * who also opens and closes it. Rows are mapped by cursorToKey, and insertKey calls findKey first,
 * so this class stores a given title at most once.
 */
package com.solveza.kkb.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.entity.questions.KeyEntity;
import com.solveza.kkb.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyDao {
	private static KeyEntity cursorToKey(Cursor cursor){
		KeyEntity key = new KeyEntity();
		key.setId(cursor.getString(cursor.getColumnIndex("id")));
		key.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
		try{
			key.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		}catch(Exception e){
			key.setTitle("");
		}
		try{
			key.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
		}catch(Exception e){
			key.setCreateDate("");
		}
		try{
			key.setUpdateDate(cursor.getString(cursor.getColumnIndex("update_date")));
		}catch(Exception e){
			key.setUpdateDate("");
		}
		return key;
	}
	/**
	 * Returns the first match under id DESC, or null when title is empty or nothing matches.
	 */
	public KeyEntity findKey(SQLiteDatabase database, String title) {
		KeyEntity key = null;
		List keys = new ArrayList();
		if(!AppUtils.isEmpty(title)){
			String sql = "SELECT * FROM kkb_base_keys WHERE title=? ORDER BY id DESC";
			keys.addAll(queryKeys(database, sql, new String[]{title}));
			if(keys.size()>0){
				key = (KeyEntity)keys.get(0);
			}
		}
		return key;
	}
	public List getAllKeys(SQLiteDatabase database) {
		String sql = "select * from kkb_base_keys";
		return queryKeys(database, sql);
	}
	/**
	 * Skips the insert when a row with this title already exists; update_date is not set here.
	 */
	public void insertKey(SQLiteDatabase database, KeyEntity key) {
		KeyEntity existing = findKey(database, key.getTitle());
		if(existing==null){
			ContentValues values = new ContentValues();
			values.put("id", key.getId());
			values.put("parent_id", key.getParentId());
			values.put("title", key.getTitle());
			values.put("create_date", key.getCreateDate());
			database.insert("kkb_base_keys", null, values);
		}
	}
	public List queryKeys(SQLiteDatabase db, String sql){
		return queryKeys(db, sql, null);
	}
	/**
	 * A query error is printed and the rows read so far are returned; the finally block closes the
	 * cursor whether or not the loop finished.
	 */
	private List queryKeys(SQLiteDatabase db, String sql, String[] selectionArgs){
		List keys = new ArrayList();
		if(!AppUtils.isEmpty(sql)){
			Cursor cursor = null;
			try{
				cursor = db.rawQuery(sql, selectionArgs);
				while(cursor.moveToNext()){
					keys.add(cursorToKey(cursor));
				}
				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(!AppUtils.isNull(cursor)) cursor.close();
			}
		}
		return keys;
	}
}
