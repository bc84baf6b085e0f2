/*
 * When the password field loses focus without having been edited, this clears its text and makes
 * it focusable in touch mode again.
 */
package com.solveza.kkb.view.user;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {
	private LoginAcitvity activity;

	PasswordFocusListener(LoginAcitvity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && !this.activity.passwordInput.isEdited()) {
			this.activity.passwordInput.setText(null);
			this.activity.passwordInput.setFocusableInTouchMode(true);
		}
	}
}
