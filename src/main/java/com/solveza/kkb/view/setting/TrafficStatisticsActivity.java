/*
 * Shows how much network data this app has sent and received, today and in total, from traffic
 * rows in the cache database. refreshStatistics reads the STATE_ON and STATE_OFF rows. It adds the
 * first ON row's counters to the OFF sums, scales the result to KB or MB and fills four text
 * views. It runs in onCreate and again after onSubmit2 deletes all rows. The switch starts from
 * SysApplication.trafficEnabled and reports changes to a TrafficSwitchListener.
 */
package com.solveza.kkb.view.setting;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solveza.kkb.cache.CacheDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.TrafficEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.component.WiperSwitch;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 流量统计
 */

public class TrafficStatisticsActivity extends FormPageActivity {

	private TextView sendTodayView;
	private TextView receiveTodayView;
	private WiperSwitch trafficSwitch;
	private TextView sendCountView;
	private TextView receiveCountView;
	

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void refreshStatistics() {
		// These are boxed Longs; each += unboxes, adds and reboxes.
		Long sendCount = 0L, receiveCount = 0L;//共计
		Long sendToday = 0L, receiveToday = 0L;//当天
		Long onTraffic = 0L, onValue = 0L;//在线
		
		//当前日期
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String nowTime =simpleDateFormat.format(System.currentTimeMillis());
		
		CacheDbHelper dbHelper=new CacheDbHelper(this);
		SQLiteDatabase db= dbHelper.getWritableDatabase();
		
		// Both lists are read before the database closes, so the rest of the method works only on
		// them.
		List<TrafficEntity> onRecords =DaoProvider.getTrafficDao().queryByState(db,TrafficEntity.STATE_ON);
		List<TrafficEntity> offRecords =DaoProvider.getTrafficDao().queryByState(db,TrafficEntity.STATE_OFF);
		
		db.close();
		dbHelper.close();
		
		// Only the first ON record is used. With no ON record, onTraffic and onValue stay 0 and
		// only OFF rows count.
		if(!AppUtils.isNull(onRecords)&&onRecords.size()>0) {
			TrafficEntity onEntity=onRecords.get(0);
			if(!AppUtils.isNull(onEntity)) {
				onTraffic =onEntity.getTraffic();
				onValue =onEntity.getValue();
			}
		}
		
		for(TrafficEntity item:offRecords) {
			//当天的记录
			if(item.getCreateDate().contains(nowTime)) {
				sendToday +=item.getTraffic();
				receiveToday +=item.getValue();
			}
		}
		
		// The totals add every OFF record, whatever its date.
		for(TrafficEntity item:offRecords) {
			sendCount +=item.getTraffic();
			receiveCount +=item.getValue();
		}
		
		// The ON counters are added to the totals here and to today's figures below, so the
		// current reading counts in both.
		sendCount +=onTraffic;
		receiveCount +=onValue;
		
		// Integer division gives whole KB and drops the remainder, so 1536 bytes becomes 1.
		sendCount=sendCount/1024;
		receiveCount=receiveCount/1024;
		
		sendToday +=onTraffic;
		receiveToday +=onValue;
		
		sendToday=sendToday/1024;
		receiveToday=receiveToday/1024;
		
		// Values above 500 KB are shown in MB to two decimals, otherwise as whole KB. For 768 KB:
		// 768/1024f = 0.75, times 100 = 75, rounded to 75, divided by 100f = 0.75. A value of 300
		// KB stays "300".
		sendTodayView.setText(Html.fromHtml((sendToday>500?(Math.round((sendToday/1024f)*100)/100f)+"":sendToday+"")+""));
		receiveTodayView.setText(Html.fromHtml((receiveToday>500?(Math.round((receiveToday/1024f)*100)/100f)+"":receiveToday+"")+""));
		
		sendCountView.setText(Html.fromHtml((sendCount>500?(Math.round((sendCount/1024f)*100)/100f)+"":sendCount+"")+""));
		receiveCountView.setText(Html.fromHtml((receiveCount>500?(Math.round((receiveCount/1024f)*100)/100f)+"":receiveCount+"")+""));
	

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate runs first; refreshStatistics writes to the text views, so they must
		// already be found by then.
		refreshStatistics();
	
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_traffic_statistics;
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.traffic_clear;
	}

	@Override
	protected final int getTitleResId() {
		return 0;
	}

	// Mark: 绑定相关事件
	@Override
	protected final void bindClicks() {
		super.bindClicks();

		// trafficSwitch must already be set by findViews, or this call throws a
		// NullPointerException.
		trafficSwitch.setOnSwitchChangeListener(new TrafficSwitchListener(this));
	}

	// Mark:初始化试图基本内容
	@Override
	public final void initViews() {

		titleView.setText(R.string.setting_traffic_statistics);
		rightImageButton.setVisibility(View.GONE);

	}

	@Override
	protected final void findViews() {
		super.findViews();

		sendTodayView = (TextView) findViewById(R.id.tv_traffic_send);
		receiveTodayView = (TextView) findViewById(R.id.tv_traffic_receive);
		sendCountView = (TextView) findViewById(R.id.tv_traffic_send_count);
		receiveCountView = (TextView) findViewById(R.id.tv_traffic_receive_count);
		// 控件属性设置：
		trafficSwitch = (WiperSwitch) findViewById(R.id.soft_settomg_iv_right_wiper_switch);
		// The starting state comes from the in-memory flag, the same one
		// TrafficStatisticsBroadcastReceiver checks before recording anything.
		trafficSwitch.setChecked(SysApplication.trafficEnabled);
	}

	@Override
	protected final String getExplainHtml() {
		return "";
	}

	@Override
	protected final void onSubmit2() {
		
		CacheDbHelper dbHelper=new CacheDbHelper(this);
		SQLiteDatabase db= dbHelper.getWritableDatabase();
		
		// All traffic rows are deleted and this connection is closed before refreshStatistics
		// opens its own helper to recompute the views.
		DaoProvider.getTrafficDao().clearAll(db);
		db.close();
		dbHelper.close();
		
		refreshStatistics();
		
		
		
	}

}
