/*
 * Forwards the clear button of the two-button HintDialog to onButtonClick, which calls the
 * listener's onClear and then dismisses the dialog.
 */
package com.solveza.kkb.view;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	private HintDialog owner;

	ClearClickListener(final HintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void onClick(final View v) {
		owner.onButtonClick(v);
	}
}
