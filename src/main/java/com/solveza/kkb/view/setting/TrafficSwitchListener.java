/*
 * Sets SysApplication.trafficEnabled and writes the same value under "traffic" in the private
 * kkb_param_config preferences, so the choice survives restarts.
 */
package com.solveza.kkb.view.setting;

import android.content.Context;

import com.solveza.kkb.view.SysApplication;
import com.xs.common.component.OnSwitchChangeListener;
import com.xs.common.component.WiperSwitch;

/**
 * 【流量统计】开关状态改变：更新并保存流量统计设置
 */
final class TrafficSwitchListener implements OnSwitchChangeListener {

	private TrafficStatisticsActivity trafficActivity;

	TrafficSwitchListener(TrafficStatisticsActivity activity) {
		trafficActivity = activity;
	}

	@Override
	public final void onSwitchChanged(WiperSwitch switchView, boolean isChecked) {
		// The in-memory flag is set first, so readers of it see the change before the write.
		SysApplication.trafficEnabled = isChecked;
		trafficActivity.getSharedPreferences("kkb_param_config", Context.MODE_PRIVATE).edit()
				.putBoolean("traffic", isChecked).commit();
	}
}
