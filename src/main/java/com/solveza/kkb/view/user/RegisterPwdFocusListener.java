/*
 * Resets the register screen's pwdInput when focus leaves it while its isEdited() is false: the
 * text is cleared.
 */
package com.solveza.kkb.view.user;

import android.view.View;

final class RegisterPwdFocusListener implements View.OnFocusChangeListener {
	private RegisterActivity activity;

	RegisterPwdFocusListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus changes nothing, and an edited field keeps its text.
		if (!hasFocus && !this.activity.pwdInput.isEdited()) {
			this.activity.pwdInput.setText(null);
			this.activity.pwdInput.setFocusableInTouchMode(true);
		}
	}
}
