/*
 * When the new-password field of PassWordModifyActivity loses focus, this runs its validity test
 * and, on failure, makes the field focusable in touch mode again; gaining focus does nothing.
 */
package com.solveza.kkb.view.setting;

import android.view.View;

/**
 * 【修改密码】新密码输入框的焦点监听
 */
final class NewPwdFocusListener implements View.OnFocusChangeListener {

	private PassWordModifyActivity passwordActivity;

	NewPwdFocusListener(PassWordModifyActivity activity) {
		passwordActivity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus == false) {
			// 失去焦点时校验输入
			if (!passwordActivity.newPwdEdit.testValidity())
				passwordActivity.newPwdEdit.setFocusableInTouchMode(true);
		}
	}

}
