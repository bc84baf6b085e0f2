/*
 * Handles the confirm button of the radio HintDialog. It stores a ticked remember under
 * rememberKey, then dispatches through onButtonClick, where the listener can read getCheckedId.
 */
package com.solveza.kkb.view;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	private HintDialog owner;

	SubmitClickListener(final HintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void onClick(final View view) {
		if (owner.rememberEnabled) {
			if (owner.rememberChecked) {
				owner.saveRememberState(owner.context, owner.rememberKey, true);
				owner.rememberChecked = false;
			}
		}

		owner.onButtonClick(view);
	}
}
