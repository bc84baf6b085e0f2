/*
 * Records a snapshot of this app's cumulative send and receive byte counters in the cache database
 * when a broadcast arrives and SysApplication.trafficEnabled is set. The action chooses the state:
 * boot gives STATE_ON and also starts a service, shutdown gives STATE_OFF, the minute tick gives
 * STATE_DAY, and the IndexActivity action gives STATE_EXIT. Any other action keeps state 0. The
 * minute tick can return before anything is stored; every other path inserts one TrafficEntity and
 * closes the database.
 */
package com.solveza.kkb.view.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;

import com.solveza.kkb.cache.CacheDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.TrafficEntity;
import com.solveza.kkb.view.SysApplication;

import java.text.SimpleDateFormat;

/**
 * 流量统计相关
 */
public class TrafficStatisticsBroadcastReceiver extends BroadcastReceiver {

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onReceive(Context context, Intent intent) {
		if (SysApplication.trafficEnabled) {
			int state = 0;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
			// These are separate ifs, not else-ifs. A broadcast carries one action, so at most one
			// branch sets state.
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))// 开机启动
			{
				state = TrafficEntity.STATE_ON;
				Intent serviceIntent = new Intent(
						"com.solveza.kkb.view.setting.TrafficStatisticsBroadcastReceiver");
				// setPackage limits the service intent to this app's package, making it explicit
				// as newer Android versions require for startService.
				serviceIntent.setPackage(context.getPackageName());
				context.startService(serviceIntent);
			}
			if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {// 关机
				state = TrafficEntity.STATE_OFF;
			}
			if (intent.getAction().equals("android.intent.action.TIME_TICK")) {// 每分钟发送一次
				state = TrafficEntity.STATE_DAY;

				String today = simpleDateFormat.format(System
						.currentTimeMillis());

				// A date that differs from the fixed string ends the tick here, so nothing is
				// written for that minute.
				if (!today.equals("")) {
					return;
				}
			}
			if (intent.getAction()
					.equals("com.solveza.kkb.view.IndexActivity")) {// 退出操作记录
				state = TrafficEntity.STATE_EXIT;
			}

			TrafficEntity entity = new TrafficEntity();
			// 时间
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			String sendTime = timeFormat.format(System
					.currentTimeMillis());
			entity.setCreateDate(sendTime);
			// 发送
			entity.setTraffic(TrafficStats.getUidTxBytes(context
					.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
					: TrafficStats.getUidTxBytes(context.getApplicationInfo().uid));
			// 接受
			entity.setValue(TrafficStats.getUidRxBytes(context
					.getApplicationInfo().uid) != TrafficStats.UNSUPPORTED ? TrafficStats
					.getUidRxBytes(context.getApplicationInfo().uid) : 0);
			entity.setState(state);

			// A new helper is opened and closed for each broadcast; nothing is kept between calls.
			CacheDbHelper dbHelper = new CacheDbHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			DaoProvider.getTrafficDao().insertTraffic(db, entity);
			db.close();
			dbHelper.close();
		}
	}

}
