/*
 * Maps a settings-list switch to a setting by its row's position. The switch's parent is taken as
 * the row, and the row's parent must be the ListView. The position picks one SysApplication flag
 * and its preference key. The flag is updated in memory first and then saved through
 * SoftSettingActivity.saveSwitchState; positions above 5 change nothing.
 */
package com.solveza.kkb.view.setting;

import android.view.View;
import android.widget.ListView;

import com.solveza.kkb.view.SysApplication;
import com.xs.common.component.OnSwitchChangeListener;
import com.xs.common.component.WiperSwitch;

/**
 * 【软件设置】列表中开关状态改变：更新并保存对应的设置
 */
final class SettingSwitchListener implements OnSwitchChangeListener {

	private WiperSwitchViewBinder viewBinder;

	SettingSwitchListener(WiperSwitchViewBinder binder) {
		viewBinder = binder;
	}

	@Override
	public final void onSwitchChanged(WiperSwitch switchView, boolean isChecked) {
		View rowView = (View) switchView.getParent();
		String key;
		// Cases 0 to 5 must match the order of the rows in the list; reordering the rows without
		// changing these cases saves the wrong setting.
		switch (((ListView) rowView.getParent()).getPositionForView(rowView)) {
		case 0:
			SysApplication.guideEnabled = isChecked;
			key = "guide";
			break;
		case 1:
			SysApplication.explainEnabled = isChecked;
			key = "explain";
			break;
		case 2:
			SysApplication.soundEnabled = isChecked;
			key = "sound";
			break;
		case 3:
			SysApplication.noticeEnabled = isChecked;
			key = "notice";
			break;
		case 4:
			SysApplication.updateEnabled = isChecked;
			key = "update";
			break;
		case 5:
			SysApplication.trafficEnabled = isChecked;
			key = "traffic";
			break;
		default:
			return;
		}
		SoftSettingActivity.saveSwitchState(viewBinder.settingActivity, key, isChecked);
	}
}
