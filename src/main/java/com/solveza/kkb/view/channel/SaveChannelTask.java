/*
 * Runs on the shared executor to store the chosen subject. It saves the entity inside a database
 * transaction and records the current database name, the parent and subject ids, and
 * SysApplication.deviceId. It flags a subject change when the id differs from the last saved one,
 * then posts message 800 so ChannelChildActivity moves to the index screen on its handler's
 * thread.
 */
package com.solveza.kkb.view.channel;

import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;

/**
 * 保存科目分类task
 * 
 * 
 */
final class SaveChannelTask implements Runnable {
	private ChannelChildActivity activity;
	private final ChannelEntity entity;

	SaveChannelTask(ChannelChildActivity activity, ChannelEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void run() {
		KkbDbHelper dbHelper = new KkbDbHelper(activity.getApplicationContext());
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		DaoProvider.getInstance().getChannelDao().saveChannel(database, entity);
		AppConfig.setCurrDbName(activity.getApplicationContext(), entity.getDbInfo());
		AppConfig.saveIds(activity.getApplicationContext(), entity.getParentId(), entity.getId());
		SysApplication.deviceId = entity.getId();
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		dbHelper.close();
		// The comparison must come before saveLastChannelId, or the stored id would always equal
		// the new one.
		if(!AppUtils.getLastChannelId(activity.getApplicationContext()).equals(entity.getId())){  // 科目换了
			AppUtils.setChannelChanged(activity.getApplicationContext(), true);
		}
		AppUtils.saveLastChannelId(activity.getApplicationContext(), entity.getId());
		activity.handler.obtainMessage(800).sendToTarget();
	}
	
}
