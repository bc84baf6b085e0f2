/*
 * Saves a chosen channel on a worker thread, makes it the current channel, and then sends message
 * 800 through the fragment's handler; in ChannelPageHandler that code calls navigateToIndex.
 */
package com.solveza.kkb.view.channel;

import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;

final class SaveChannelRunnable implements Runnable {
	private final ChannelEntity entity;
	private ChannelFragment fragment;

	SaveChannelRunnable(ChannelFragment fragment, ChannelEntity entity) {
		this.fragment = fragment;
		this.entity = entity;
	}

	@Override
	public final void run() {
		KkbDbHelper helper = new KkbDbHelper(fragment.hostActivity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// saveChannel's writes are committed only because setTransactionSuccessful runs before
		// endTransaction.
		db.beginTransaction();
		
		DaoProvider.getInstance().getChannelDao().saveChannel(db, entity);
		AppConfig.setCurrDbName(fragment.hostActivity, entity.getDbInfo());
		AppConfig.saveIds(fragment.hostActivity, entity.getParentId(), entity.getId());
		SysApplication.deviceId = entity.getId();
		
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
		helper.close();
		
		// 当前科目与已记录的不同时置标记
		if (!AppUtils.getLastChannelId(fragment.getActivity().getApplicationContext()).equals(entity.getId())) {
			AppUtils.setChannelChanged(fragment.getActivity().getApplicationContext(), true);
		}
		AppUtils.saveLastChannelId(fragment.getActivity().getApplicationContext(), entity.getId());
		
		// Sent last, after the database is closed and the ids are stored.
		fragment.handler.obtainMessage(800).sendToTarget();
	}
}
