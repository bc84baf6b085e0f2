/*
 * Completes the password-change request. It closes the loading dialog and lets
 * AppUtils.checkResult judge the exception and response text, stopping on failure. On success it
 * turns off pending sync, removes an entry from the "kkb_user_info" preferences, shows a toast,
 * opens LoginAcitvity and finishes the password activity.
 */
package com.solveza.kkb.view.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.user.LoginAcitvity;

/**
 * 【修改密码】请求回调：成功后清除用户信息并跳转登录页
 */
final class LogoutCallback implements FutureCallback {

	private PassWordModifyActivity passwordActivity;

	LogoutCallback(PassWordModifyActivity activity) {
		passwordActivity = activity;
	}

	@Override
	public final void onCompleted(Exception e, Object result) {

		String respData = (String) result;

		// Dismissed before the result check, so the dialog closes on failure as well as success.
		passwordActivity.getLoadingDialog().dismiss();

		boolean isSuccess = AppUtils.checkResult(e, respData,
				passwordActivity, passwordActivity.getMessagePanel());

		if (isSuccess == false)
			return;

		SysApplication.pendingSync = false;// 将待同步开关至为：关闭状态

		SharedPreferences.Editor editor = passwordActivity.getSharedPreferences(
				"kkb_user_info", Context.MODE_PRIVATE).edit();
		editor.remove("");
		// commit writes synchronously, so the entry is gone before the login page starts.
		editor.commit();

		AppUtils.showToast(passwordActivity.getToast(), "");

		passwordActivity.startActivity(new Intent(passwordActivity,LoginAcitvity.class));
		passwordActivity.finishActivity(false);
	}
}
