/*
 * Form page for changing the login password, with focus listeners on its three fields set in
 * bindClicks. onSubmit2 validates all three fields and checks the MD5 of the entered current
 * password against SysApplication.password. It also requires the new and repeated passwords to
 * match, marking each field that fails. Only when every check passes does it fill the shared
 * AppRuntime cache map with passid and the three passwords. It then shows the loading dialog and
 * posts asynchronously with LogoutCallback as the handler.
 */
package com.solveza.kkb.view.setting;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.andreabaccega.widget.FormEditText;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppRuntime;

import java.util.Map;

/**
 * 密码修改
 *
 */
public class PassWordModifyActivity extends FormPageActivity implements View.OnClickListener {
	FormEditText currPwdEdit; // 当前密码
	FormEditText newPwdEdit; // 新密码
	FormEditText repeatPwdEdit; // 重复密码

	private String currentPwd; // 输入的当前密码
	private String newPwd; // 新密码
	private String repeatPwd; // 重复密码

	/**
	 * Null until a valid submit, when it points at the map returned by AppRuntime.getCache().
	 */
	private Map requestParams = null;

	@Override
	protected final void bindClicks() {
		super.bindClicks();

		currPwdEdit.setOnFocusChangeListener(new CurrentPwdFocusListener(this));
		newPwdEdit.setOnFocusChangeListener(new NewPwdFocusListener(this));
		repeatPwdEdit.setOnFocusChangeListener(new ConfirmPwdFocusListener(this));
	}

	/**
	 * 初始化视图
	 */
	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.info_center_aqsz));
	}

	/**
	 * 查找视图
	 */
	@Override
	protected final void findViews() {
		super.findViews();

		// 默认隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 查找当前密码/新密码/确认密码
		currPwdEdit = (FormEditText) findViewById(R.id.modify_pwd_ed_curr);
		newPwdEdit = (FormEditText) findViewById(R.id.modify_pwd_ed_new);
		newPwdEdit.addValidator(new RegexpValidator(getString(R.string.input_pwd_tip), ""));
		repeatPwdEdit = (FormEditText) findViewById(R.id.modify_pwd_ed_repetition);
		getMessagePanel().attachTo((LinearLayout) findViewById(R.id.parent_ll));
	}

	/**
	 * 两次输入的新密码相同：清除确认密码的错误提示
	 */
	static void onPasswordConfirmed(PassWordModifyActivity activity, FormEditText field) {
		field.setError(null);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_user_pwd_modfiy;
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.modify;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.modify_pwd;
	}

	/**
	 * 按键抬起
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Delegates to the base class's handleKeyUp so the form's shared key handling applies on
		// this page.
		return super.handleKeyUp(keyCode, event);
	}

	@Override
	protected final String getExplainHtml() {
		return null;
	}

	/**
	 * 提交表单进行密码更改
	 */
	@Override
	protected final void onSubmit2() {
		// Each check below runs even after an earlier one fails, so every invalid field gets its
		// error in one pass.
		boolean isValid = true;

		hideKeyboard((View) repeatPwdEdit.getParent());

		if (!currPwdEdit.testValidity()) {
			isValid = false;
			currPwdEdit.setFocusableInTouchMode(true);
		}

		// 输入当前密码
		if (!AppUtils.md5(currPwdEdit.getText().toString()).equals(SysApplication.password)) {
			currPwdEdit.setError(getResources().getString(R.string.error_pwd_curr_pwd_error));
			currPwdEdit.setFocusable(true);
			currPwdEdit.setFocusableInTouchMode(true);
			isValid = false;
		}

		// 输入新密码
		if (!newPwdEdit.testValidity()) {
			isValid = false;
			newPwdEdit.setFocusableInTouchMode(true);
		}

		// 密码重复确认
		if (!repeatPwdEdit.testValidity()) {
			isValid = false;
			repeatPwdEdit.setFocusableInTouchMode(true);
		}

		// The two texts must match exactly as typed. For example, "abc" and "abc " differ and mark
		// the repeat field.
		if (newPwdEdit.getText().toString().equals(repeatPwdEdit.getText().toString())) {
		} else {
			repeatPwdEdit.setError(getResources().getString(R.string.error_pwd_atypism_tip));
			repeatPwdEdit.setFocusableInTouchMode(true);
			isValid = false;
		}

		if (isValid) {
			currentPwd = currPwdEdit.getText().toString();
			newPwd = newPwdEdit.getText().toString();
			repeatPwd = repeatPwdEdit.getText().toString();
			requestParams = AppRuntime.getCache();
			// The cache map is shared, so it is cleared first to drop entries left by earlier
			// requests.
			requestParams.clear();
			requestParams.put("passid", SysApplication.passId);
			requestParams.put("", currentPwd);
			requestParams.put("", newPwd);
			requestParams.put("renewpwd", repeatPwd);

			// The dialog is shown before the post so it stays up while the request runs.
			getLoadingDialog().setMessage("正在提交数据...");
			getLoadingDialog().show();
			AppUtils.postAsync(this, null, "", requestParams, new LogoutCallback(this));
		}
	}
}
