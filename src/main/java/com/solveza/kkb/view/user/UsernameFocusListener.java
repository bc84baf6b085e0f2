/*
 * When the account field loses focus without having been edited, this clears its text and makes it
 * focusable in touch mode again.
 */
package com.solveza.kkb.view.user;

import android.view.View;

final class UsernameFocusListener implements View.OnFocusChangeListener {
	private LoginAcitvity activity;

	UsernameFocusListener(LoginAcitvity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && !this.activity.accountInput.isEdited()) {
			this.activity.accountInput.setText(null);
			this.activity.accountInput.setFocusableInTouchMode(true);
		}
	}
}
