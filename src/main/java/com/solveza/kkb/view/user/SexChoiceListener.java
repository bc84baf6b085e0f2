/*
 * Applies a gender pick from the choice dialog: which is stored as the user's sex, its label from
 * sex_settings is shown, the save button is revealed, and the dialog closes.
 */
package com.solveza.kkb.view.user;

import android.content.DialogInterface;

import com.solveza.kkb.view.R;

/**
 * Gender choice: 0 man, 1 woman, the index into sex_settings.
 */
final class SexChoiceListener implements DialogInterface.OnClickListener {
	private UserInfoActivity activity;

	SexChoiceListener(UserInfoActivity userInfoActivity) {
		this.activity = userInfoActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.user.setSex(which);
		activity.genderText.setText(activity.getResources().getStringArray(R.array.sex_settings)[which]);
		activity.showSaveButton();
		dialog.dismiss();
	}
}
