/*
 * Resets the register screen's repwdInput when focus leaves it while its isEdited() is false: the
 * text is cleared.
 */
package com.solveza.kkb.view.user;

import android.view.View;

final class RegisterRepwdFocusListener implements View.OnFocusChangeListener {
	private RegisterActivity activity;

	RegisterRepwdFocusListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus changes nothing, and an edited field keeps its text.
		if (!hasFocus && !this.activity.repwdInput.isEdited()) {
			this.activity.repwdInput.setText(null);
			this.activity.repwdInput.setFocusableInTouchMode(true);
		}
	}
}
