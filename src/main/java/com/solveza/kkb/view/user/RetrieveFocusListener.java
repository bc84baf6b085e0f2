/*
 * When the email field loses focus without having been edited, this clears its text and makes it
 * focusable in touch mode again.
 */
package com.solveza.kkb.view.user;

import android.view.View;

final class RetrieveFocusListener implements View.OnFocusChangeListener {
	private PassWordRetrieveActivity activity;

	RetrieveFocusListener(PassWordRetrieveActivity retrieveActivity) {
		this.activity = retrieveActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && !this.activity.emailInput.isEdited()) {
			this.activity.emailInput.setText(null);
			this.activity.emailInput.setFocusableInTouchMode(true);
		}
	}
}
