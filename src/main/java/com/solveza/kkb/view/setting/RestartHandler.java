/*
 * Relaunches the app after SoftSettingActivity clears its data, on the thread whose looper created
 * the handler. Message code 1 dismisses the activity's dialogs and starts the package's launch
 * intent with FLAG_ACTIVITY_CLEAR_TOP. Any other code is ignored.
 */
package com.solveza.kkb.view.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 【软件设置】清除数据后重新启动应用
 */

final class RestartHandler extends Handler {

	private SoftSettingActivity settingActivity;

	RestartHandler(SoftSettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			settingActivity.dialogHelper.dismissDialogs();
			Intent intent = settingActivity.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							settingActivity.getBaseContext()
									.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settingActivity.startActivity(intent);
			System.gc(); // 回收
			break;
		}
	}
}
