/*
 * Reads every stored key from the local database and hands the list to the index fragment's
 * handler as message 900.
 */
package com.solveza.kkb.view.index;

import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.KeyEntity;

import java.util.List;

/**
 * 加载Key线程（从DB内获取Key）
 * 
 * 
 */
final class LoadKeysTask implements Runnable {

	private IndexFragment	fragment;

	LoadKeysTask(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {

		// 打开数据库帮手
		KkbDbHelper dbHelper = new KkbDbHelper(this.fragment.hostActivity.getApplicationContext());

		// 读库
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// 读取Key列表
		List<KeyEntity> entities = DaoProvider.getInstance().getKeyDao().getAllKeys(db);

		// 关闭链接
		db.close();
		// The database and its helper are opened fresh on each run and closed here, before the
		// list is posted.
		dbHelper.close();

		this.fragment.handler.sendMessage(this.fragment.handler
				.obtainMessage(900, entities));

	}
}
