/*
 * Toggles the remember option in a HintDialog. Each click flips the owner's rememberChecked and
 * swaps the check image between pay_ok (ticked) and pay_default (unticked).
 */
package com.solveza.kkb.view;

import android.view.View;
import android.widget.ImageView;

import com.solveza.kkb.R;

final class RememberToggleListener implements View.OnClickListener {
	private final ImageView checkImage;

	private HintDialog owner;

	RememberToggleListener(final HintDialog dialog, final ImageView rememberCheck) {
		owner = dialog;
		checkImage = rememberCheck;
	}

	@Override
	public final void onClick(final View v) {
		if (!owner.rememberChecked) {
			owner.rememberChecked = true;
			checkImage.setImageResource(R.drawable.pay_ok);
		} else {
			owner.rememberChecked = false;
			checkImage.setImageResource(R.drawable.pay_default);
		}
	}
}
