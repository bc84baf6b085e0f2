/*
 * Opens an article database named by the caller under Constants.DATA_DIR, holding one arctiel
 * table whose id column is unique. Fresh files are built at version 2 with the page column already
 * present.
 */
package com.solveza.kkb.cache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xs.common.Constants;

public final class ArticleDbHelper extends SQLiteOpenHelper {

	private static final Integer VERSION = 2;

	public ArticleDbHelper(Context context, String fileName) {
		super(context, Constants.DATA_DIR + "/" + fileName, null, VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String arctiel = "CREATE TABLE arctiel(id VARCHAR UNIQUE,parent_id VARCHAR(100),channel_id VARCHAR(100),title VARCHAR,analyse VARCHAR,create_date DATETIME,update_date DATETIME,is_collect INTEGER DEFAULT 0,page VARCHAR(100))";
		db.execSQL(arctiel);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			// Only a version 1 file needs the page column added; any other old version is left as
			// it is.
			db.execSQL("ALTER TABLE arctiel ADD page VARCHAR(100);");
			break;
		default:
			break;
		}
	}

}
