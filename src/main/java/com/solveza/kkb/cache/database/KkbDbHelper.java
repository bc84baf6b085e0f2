/*
 * Opens the main database under Constants.DATA_DIR, named by the md5 of a fixed string, holding
 * channels, question banks, keys and collect records. onCreate builds every table with all current
 * columns. onUpgrade adds the columns that later versions introduced, so older files reach the
 * same shape.
 */
package com.solveza.kkb.cache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solveza.kkb.util.AppUtils;
import com.xs.common.Constants;

public final class KkbDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = AppUtils.md5("kkb_databases");
	/**
	 * Not final, but in this class it is read only by the public constructor, as the version
	 * passed to SQLiteOpenHelper.
	 */
	private static Integer VERSION = 4;

	public KkbDbHelper(Context context) {
		this(context, VERSION);
	}

	private KkbDbHelper(Context context, int version) {
		super(context, Constants.DATA_DIR + "/" + DATABASE_NAME, null, version);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String kkb_base_channel = "CREATE TABLE kkb_base_channel(id VARCHAR UNIQUE,parent_id VARCHAR,exam_name VARCHAR,channel_index VARCHAR,ico_url VARCHAR,db_info VARCHAR )";
		db.execSQL(kkb_base_channel);
		// progress is text defaulting to 0, and StudyAdapter parses it as "done,total".
		String kkb_base_question_bank = "CREATE TABLE kkb_base_question_bank(id VARCHAR UNIQUE,parent_id VARCHAR,title VARCHAR,intro VARCHAR,bean  INTEGER,image_url VARCHAR,create_date DATETIME,total_downs INTEGER,update_date DATETIME,source_size INTEGER,progress  VARCHAR(100) DEFAULT 0,used_time INTEGER DEFAULT 0,is_buy INTEGER DEFAULT 0,is_down INTEGER DEFAULT 0,down_progress INTEGER DEFAULT 0,page INTEGER DEFAULT 0,page_count INTEGER DEFAULT 0)";
		db.execSQL(kkb_base_question_bank);
		String kkb_base_keys = "CREATE TABLE kkb_base_keys(id INTEGER PRIMARY KEY AUTOINCREMENT,parent_id VARCHAR,title VARCHAR,update_date DATETIME,create_date DATETIME)";
		db.execSQL(kkb_base_keys);
		//  收藏记录表
		String kkb_my_collect = "CREATE TABLE kkb_my_collect(id INTEGER PRIMARY KEY AUTOINCREMENT,article_id VARCHAR,parent_id VARCHAR,channel_id VARCHAR,title VARCHAR,analyse VARCHAR,type INTEGER,update_date DATETIME,create_date DATETIME)";
		db.execSQL(kkb_my_collect);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		// A version 1 file gets page, page_count, channel_id and ico_url; a version 3 file gets
		// only ico_url.
		case 1:
			db.execSQL("ALTER TABLE kkb_base_question_bank ADD page INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE kkb_base_question_bank ADD page_count INTEGER DEFAULT 0;");
		// Cases 1 and 2 have no break, so an older file also takes every later step.
		case 2:
			db.execSQL("ALTER TABLE kkb_my_collect ADD channel_id VARCHAR;");
		case 3:
			db.execSQL("ALTER TABLE kkb_base_channel ADD ico_url VARCHAR;");
			break;
		default:
			break;
		}
	}
}
