/*
 * Deletes the channel long-pressed in ChannelListFragment on a worker thread, then reports back
 * through the fragment's handler with message 302.
 */
package com.solveza.kkb.view.channel;

import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;

final class DeleteChannelTask implements Runnable {
	private ChannelListFragment fragment;

	DeleteChannelTask(ChannelListFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public final void run() {
		try {
			// When the deleted channel is the current one, the saved id and
			// SysApplication.deviceId are reset to the constant id before the rows are deleted.
			if (SysApplication.deviceId.equals(fragment.selectedChannel.getId())) {
				AppConfig.saveIds(fragment.hostActivity, null, "00000000-0000-0000-0000-000000000000");
				SysApplication.deviceId = "00000000-0000-0000-0000-000000000000";
			}
			KkbDbHelper helper = new KkbDbHelper(fragment.hostActivity);
			SQLiteDatabase db = helper.getWritableDatabase();
			DaoProvider.getInstance().getChannelDao().deleteChannel(fragment.hostActivity, AppConfig.getDeviceId(fragment.hostActivity), db, fragment.selectedChannel);
			db.close();
			helper.close();
			// Removes the channel's resume preference, e.g. key abc_continue_study for a channel
			// with id abc.
			AppConfig.removePref(fragment.hostActivity, fragment.selectedChannel.getId() + "_continue_study");
			// 列表在主线程移除该科目
			fragment.handler.obtainMessage(302, fragment.selectedChannel).sendToTarget();
		} catch (Exception e) {
			// On any failure the message carries no object, so the list keeps its rows but
			// refreshChannels still dismisses the loading dialog.
			fragment.handler.sendEmptyMessage(302);
		}
	}
}
