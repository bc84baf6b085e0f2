/*
 * When the current-password field of PassWordModifyActivity loses focus, a failed validity test
 * re-enables touch focus. Then the MD5 of the typed text is compared with SysApplication.password,
 * and a mismatch sets an error and re-enables focus. If SysApplication.password is null, as
 * SoftSettingActivity.clearAppData leaves it, equals returns false and the error is always shown.
 */
package com.solveza.kkb.view.setting;

import android.view.View;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;

/**
 * 【修改密码】当前密码输入框的焦点监听
 */
final class CurrentPwdFocusListener implements View.OnFocusChangeListener {

	private PassWordModifyActivity passwordActivity;

	CurrentPwdFocusListener(PassWordModifyActivity activity) {
		passwordActivity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus == false) {
			// 失去焦点时校验输入
			if (!passwordActivity.currPwdEdit.testValidity())
				passwordActivity.currPwdEdit.setFocusableInTouchMode(true);

			// 如果当前密码不相同
			if (!AppUtils.md5(
					passwordActivity.currPwdEdit.getText().toString())
					.equals(SysApplication.password)) {
				passwordActivity.currPwdEdit
						.setError(passwordActivity
								.getResources()
								.getString(
										R.string.error_pwd_curr_pwd_error));
				passwordActivity.currPwdEdit.setFocusableInTouchMode(true);
			}
		}
	}
}
