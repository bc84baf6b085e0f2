/*
 * Handles the button of the single-button HintDialog. It saves a ticked remember under
 * rememberKey, dispatches through onButtonClick, and then dismissDialogs also closes any progress
 * dialog.
 */
package com.solveza.kkb.view;

import android.view.View;

final class SingleConfirmListener implements View.OnClickListener {
	private HintDialog owner;

	SingleConfirmListener(final HintDialog dialog) {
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
		owner.dismissDialogs();
	}
}
