/*
 * Delegates to SoftSettingActivity.clearAllData with the held activity and null as the second
 * argument.
 */
package com.solveza.kkb.view.setting;

/**
 * 【软件设置】后台清除软件客户端所有数据
 */
final class SoftInitRunnable implements Runnable {

	private SoftSettingActivity settingActivity;

	SoftInitRunnable(SoftSettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public final void run() {
		SoftSettingActivity.clearAllData(settingActivity, null);
	}
}
