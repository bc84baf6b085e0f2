/*
 * Opens cache.db at version 1 and holds the traffic statistics log table. A fresh file gets the
 * table in onCreate, while an upgrade drops t_problem and then creates the same table.
 */
package com.solveza.kkb.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CacheDbHelper extends SQLiteOpenHelper {

	public CacheDbHelper(Context context) {
		// A null cursor factory selects SQLite's default cursors.
		super(context, "cache.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// 创建流量统计表
		db.execSQL("CREATE TABLE kkb_traffic_statistics_log(id INTEGER PRIMARY KEY AUTOINCREMENT,value INTEGER,create_date DATETIME,net_type INTEGER,traffic INTEGER,state INTEGER )");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除试题表
		db.execSQL("DROP TABLE IF EXISTS t_problem");
		// 创建流量统计表
		db.execSQL("CREATE TABLE kkb_traffic_statistics_log(id INTEGER PRIMARY KEY AUTOINCREMENT,value INTEGER,create_date DATETIME,net_type INTEGER,traffic INTEGER,state INTEGER )");
	}

}
