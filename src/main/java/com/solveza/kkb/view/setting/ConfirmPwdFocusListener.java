/*
 * When the repeat-password field of PassWordModifyActivity loses focus, a failed validity test
 * makes it focusable in touch mode again. Then its text is compared with the new-password field. A
 * mismatch sets an error and re-enables focus. Equal texts call
 * PassWordModifyActivity.onPasswordConfirmed, even if the validity test failed, because that test
 * does not return early.
 */
package com.solveza.kkb.view.setting;

import android.view.View;

import com.solveza.kkb.view.R;

/**
 * 【修改密码】确认密码输入框的焦点监听
 */
final class ConfirmPwdFocusListener implements View.OnFocusChangeListener {

	private PassWordModifyActivity passwordActivity;

	ConfirmPwdFocusListener(PassWordModifyActivity activity) {
		passwordActivity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus == false) {
			// 失去焦点时校验输入
			if (!passwordActivity.repeatPwdEdit.testValidity())
				passwordActivity.repeatPwdEdit.setFocusableInTouchMode(true);

			// 如果两次输入的新密码不相同
			if (!passwordActivity.newPwdEdit.getText().toString()
					.equals(passwordActivity.repeatPwdEdit.getText().toString())) {

				passwordActivity.repeatPwdEdit
						.setError(passwordActivity.getResources().getString(
								R.string.error_pwd_atypism_tip));
				passwordActivity.repeatPwdEdit.setFocusableInTouchMode(true);
			} else {
				PassWordModifyActivity.onPasswordConfirmed(passwordActivity,
						passwordActivity.repeatPwdEdit);
			}
		}
	}

}
