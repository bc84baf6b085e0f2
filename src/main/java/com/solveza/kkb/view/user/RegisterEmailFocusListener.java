/*
 * Resets the register screen's emailInput when focus leaves it while its isEdited() is false: the
 * text is cleared.
 */
package com.solveza.kkb.view.user;

import android.view.View;

final class RegisterEmailFocusListener implements View.OnFocusChangeListener {
	private RegisterActivity activity;

	RegisterEmailFocusListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus changes nothing, and an edited field keeps its text.
		if (!hasFocus && !this.activity.emailInput.isEdited()) {
			this.activity.emailInput.setText(null);
			this.activity.emailInput.setFocusableInTouchMode(true);
		}
	}
}
