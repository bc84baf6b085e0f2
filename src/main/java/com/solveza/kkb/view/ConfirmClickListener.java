/*
 * Handles the confirm button of the two-button HintDialog. When remembering is enabled and ticked
 * at click time, it stores true under rememberKey and unticks the box, then dispatches through
 * onButtonClick.
 */
package com.solveza.kkb.view;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	private HintDialog owner;

	ConfirmClickListener(final HintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void onClick(final View v) {
		if (owner.rememberEnabled) {
			if (owner.rememberChecked) {
				owner.saveRememberState(owner.context, owner.rememberKey, true);
				owner.rememberChecked = false;
			}
		}

		owner.onButtonClick(v);
	}
}
