/*
 * Single-field editor for one profile value, chosen by the user_code extra: 1 is nickname, 2 is
 * phone, 3 is qq. The code sets the keyboard type, hint and title. On submit, the typed text is
 * returned with RESULT_OK along with the same code, so UserInfoActivity can route it to the right
 * field.
 */
package com.solveza.kkb.view.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;

/**
 * Modify the nick name, phone number or QQ number
 * 
 */
public class UserInfoInputActivity extends FormPageActivity implements View.OnClickListener {
	private EditText inputEdit;
	private int userCode;

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.info_center_grzl));
	}

	@Override
	protected final void findViews() {
		// Read first so the switch below and getTitleResId use the right code; a missing extra
		// counts as nickname.
		userCode = getIntent().getIntExtra("user_code", 1);
		super.findViews();
		inputEdit = (EditText) findViewById(R.id.et_content);
		switch (userCode) {
		case 1:
			inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			inputEdit.setHint(getResources().getString(R.string.user_input_nick_tip));
			break;
		case 2:
			inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			inputEdit.setHint(getResources().getString(R.string.user_input_phone_tip));
			break;
		case 3:
			inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputEdit.setHint(getResources().getString(R.string.user_input_qq_tip));
			break;
		}
	}

	@Override
	public final void onRightClick() {
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_user_info_input;
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.modify;
	}

	@Override
	protected final int getTitleResId() {
		int resId = 0;
		// An unknown code leaves the title id at 0.
		switch (userCode) {
		case 1:
			resId = R.string.user_input_nick;
			break;
		case 2:
			resId = R.string.user_input_phone;
			break;
		case 3:
			resId = R.string.user_input_qq;
			break;
		}
		return resId;
	}

	@Override
	protected final String getExplainHtml() {
		return null;
	}

	@Override
	protected final void onSubmit2() {
		// The text is returned exactly as typed, even when empty; the caller ignores empty values.
		String result = inputEdit.getText().toString();
		setResult(Activity.RESULT_OK, new Intent().putExtra("result", result).putExtra("user_code", userCode));
		finishActivity(true);
	}
}
