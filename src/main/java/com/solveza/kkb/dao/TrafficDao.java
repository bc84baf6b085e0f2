/*
 * Reads and writes rows of the kkb_traffic_statistics_log table through a SQLiteDatabase that the
 * caller passes in and keeps open. Query results are turned into TrafficEntity objects row by row
 * by toTrafficEntity, which gives each column its own default value.
 */
package com.solveza.kkb.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.entity.TrafficEntity;
import com.solveza.kkb.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficDao {
	/**
	 * If the state column cannot be read, it becomes TrafficEntity.STATE_ON. If value or traffic
	 * cannot be read, they become 0, and create_date becomes an empty string. The id column has no
	 * fallback, so if it cannot be read the exception ends the loop in queryTraffic.
	 */
	private static TrafficEntity toTrafficEntity(Cursor c) {
		TrafficEntity data = new TrafficEntity();
		data.setId(c.getString(c.getColumnIndex("id")));
		try{data.setValue(c.getLong(c.getColumnIndex("value")));} catch (Exception e){data.setValue(0L);}
		try{data.setState(c.getInt(c.getColumnIndex("state")));} catch (Exception e){data.setState(TrafficEntity.STATE_ON);}
		try{data.setTraffic(c.getLong(c.getColumnIndex("traffic")));} catch (Exception e){data.setTraffic(0L);}
		try{data.setCreateDate(c.getString(c.getColumnIndex("create_date")));} catch (Exception e){data.setCreateDate("");}
		return data;
	}
	
	public List queryByState(SQLiteDatabase db, Integer state){
		// A null state returns null rather than an empty list.
		if(AppUtils.isNull(state)) return null;
		return queryTraffic(db, "SELECT * FROM kkb_traffic_statistics_log WHERE state=" + state + " ORDER BY create_date DESC");
	}
	
	public List queryTraffic(SQLiteDatabase db, String sql){
		Cursor c = null;
		List traffic = new ArrayList();
		// Empty SQL returns an empty list. If the query or a row throws, the error is printed and
		// the rows read so far are returned.
		if (AppUtils.isEmpty(sql)) {
			return traffic;
		}
		try {
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				traffic.add(toTrafficEntity(c));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(!AppUtils.isNull(c)){
				c.close();
			}
		}
		return traffic;
	}
	
	public void clearAll(SQLiteDatabase db){
		db.execSQL("DELETE FROM kkb_traffic_statistics_log");
		// The row-count reset in sqlite_sequence makes the next AUTOINCREMENT id for this table
		// start again from 1.
		db.execSQL("UPDATE sqlite_sequence SET seq=0 WHERE name=\"kkb_traffic_statistics_log\"");
	}
	
	public void insertTraffic(SQLiteDatabase db, TrafficEntity traffic){
		ContentValues values = new ContentValues();
		values.put("id", traffic.getId());
		values.put("state", traffic.getState());
		values.put("traffic", traffic.getTraffic());
		values.put("value", traffic.getValue());
		values.put("create_date", traffic.getCreateDate());
		// insert reports failure by returning -1 instead of throwing, and that result is not
		// checked here.
		db.insert("kkb_traffic_statistics_log", null, values);
	}
}
