/*
 * Keeps HintDialog.checkedId equal to the radio button the user last picked, so getCheckedId
 * returns the current choice.
 */
package com.solveza.kkb.view;

import android.widget.RadioGroup;

final class RadioChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	private HintDialog owner;

	RadioChangeListener(final HintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
		owner.checkedId = checkedId;
	}
}
