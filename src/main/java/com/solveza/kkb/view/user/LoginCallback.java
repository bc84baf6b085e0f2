/*
 * Finishes a login request once AppUtils.checkResult has judged the exception and response string.
 * On success it stores the account and password in SysApplication statics and sets pendingSync. It
 * saves the account, and the password and autologin flag according to the activity's checkboxes.
 * It then opens the class passed in the launching intent under "cls", or ChannelActivity or
 * IndexActivity depending on deviceId, and finishes. On failure it re-enables login and restores
 * the button text.
 */
package com.solveza.kkb.view.user;

import android.content.Intent;
import android.view.View;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.index.IndexActivity;

final class LoginCallback implements FutureCallback {
	private LoginAcitvity activity;
	private final com.a.a.a panel;

	LoginCallback(LoginAcitvity loginActivity, com.a.a.a panel) {
		this.activity = loginActivity;
		this.panel = panel;
	}

	@Override
	public final void onCompleted(Exception e, Object result) {

		// The result is cast to String, so a non-String result throws here.
		if (AppUtils.checkResult(e, (String) result, this.activity, this.panel) == true) {
			// 验证成功
			SysApplication.pendingSync = true;
			SysApplication.passId = this.activity.account;
			SysApplication.password = this.activity.password;

			// 保存该用户的登录信息
			this.activity.prefsEditor.putString("passid", this.activity.account);
			if (this.activity.saveInfoChecked == true) {
				this.activity.prefsEditor.putString("pwd", this.activity.password);
			} else {
				// Removing the key clears a password saved by an earlier login when the box is
				// unchecked.
				this.activity.prefsEditor.remove("pwd");
			}
			if (this.activity.autoLoginChecked == true) {
				this.activity.prefsEditor.putBoolean("autologin", true);
			} else {
				this.activity.prefsEditor.putBoolean("autologin", false);
			}
			this.activity.prefsEditor.commit();

			// 验证成功，跳回上一个页面。
			try {
				// The launching intent is reused so that its extras reach the target. A failed
				// cast is ignored and leaves targetClass unchanged.
				this.activity.targetClass = (Class) this.activity.getIntent().getSerializableExtra("cls");
			} catch (Exception ignore) {
			}

			if (this.activity.targetClass != null) {
				Intent intent = this.activity.getIntent();
				intent.setClass(this.activity, this.activity.targetClass);
				this.activity.startActivity(intent);
				this.activity.targetClass = null;
			} else {
				// An empty deviceId, or one equal to the constant string, leads to
				// ChannelActivity; any other deviceId leads to IndexActivity.
				if (AppUtils.isEmpty(SysApplication.deviceId) || SysApplication.deviceId.equals("00000000-0000-0000-0000-000000000000")) {
					this.activity.startActivity(new Intent(this.activity, ChannelActivity.class));
				} else {
					this.activity.startActivity(new Intent(this.activity, IndexActivity.class));
				}
			}
			this.activity.finishActivity(true);
		} else {
			// Clearing loggingIn lets another attempt start.
			this.activity.loggingIn = false;
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.loginButton.setText(this.activity.getResources().getString(R.string.com_sina_weibo_sdk_login));
		}
	}
}
