/*
 * Runs on the register request's reply. submitting is cleared and the dialog dismissed before the
 * result check, so a failed attempt can be retried. On success the email and the MD5 of the
 * password go into SysApplication and the private kkb_user_info preferences, and pendingSync is
 * set. Then the class held in the launching intent's extra is started, and this screen finishes.
 */
package com.solveza.kkb.view.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SysApplication;
import com.xs.loading.LoadingDialog;

/**
 * Handles the register reply for RegisterActivity: on success the new account is logged in as
 * LoginCallback does, and the class passed to RegisterActivity is opened.
 */
final class RegisterCallback implements FutureCallback {
	private RegisterActivity activity;
	private final LoadingDialog dialog;

	RegisterCallback(RegisterActivity registerActivity, LoadingDialog loadingDialog) {
		this.activity = registerActivity;
		this.dialog = loadingDialog;
	}

	@Override
	public final void onCompleted(Exception e, Object obj) {
		String result = (String) obj;
		this.activity.submitting = false;
		this.dialog.dismiss();
		if (AppUtils.checkResult(e, result, this.activity, this.activity.getMessagePanel())) {
			// 注册成功，保存该用户的登录信息
			SysApplication.pendingSync = true;
			SysApplication.passId = this.activity.email;
			// The plain password is hashed before it is kept, both in memory and in preferences.
			SysApplication.password = AppUtils.md5(this.activity.password);
			SharedPreferences.Editor editor = this.activity.getSharedPreferences("kkb_user_info", Context.MODE_PRIVATE).edit();
			editor.putString("passid", SysApplication.passId);
			editor.putString("pwd", SysApplication.password);
			editor.putString(SysApplication.loginTypeKey, SysApplication.loginTypeNormal);
			editor.commit();

			// The extra must hold a Class; if it is absent, the cast yields null and the Intent
			// constructor throws NullPointerException.
			this.activity.startActivity(new Intent(this.activity, (Class) this.activity.getIntent().getSerializableExtra("")));
			this.activity.finishActivity(true);
		}
	}
}
