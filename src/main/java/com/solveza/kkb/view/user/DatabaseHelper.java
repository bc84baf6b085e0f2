package com.solveza.kkb.view.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.solveza.kkb.util.AppUtils;

/**
 * Read-only access to a database shipped in assets under the same name. The file is copied to the
 * app's databases folder on the first open and opened from there.
 */
public abstract class DatabaseHelper {
	private Context context;
	private String name;
	private SQLiteDatabase.CursorFactory factory;
	private SQLiteDatabase database;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		this.context = context;
		this.name = name;
		this.factory = factory;
	}

	/**
	 * Returns the open database, opening it again after a close. Returns null when the asset
	 * cannot be copied. Each call takes a reference of its own, so a caller that closes what it got
	 * (or this helper) leaves the database open for another thread still using it.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (database != null && database.isOpen()) {
			database.acquireReference();
			return database;
		}
		File file = context.getDatabasePath(name);
		// two helpers of the same file (one per thread) copy it one after the other, not into each other
		synchronized (DatabaseHelper.class) {
			if (!file.exists()) {
				try {
					copyAsset(file);
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
					return null;
				}
			}
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), factory, SQLiteDatabase.OPEN_READONLY);
		database.acquireReference();
		return database;
	}

	private void copyAsset(File file) throws IOException {
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(name);
		OutputStream out = new FileOutputStream(file);
		try {
			AppUtils.copyStream(in, out);
		} finally {
			out.close();
			in.close();
		}
	}

	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
