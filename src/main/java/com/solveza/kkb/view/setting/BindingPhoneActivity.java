/*
 * Form page for binding a phone number to the account. When clicks are bound, it posts the user's
 * passid and password to load user info through UserInfoCallback. findViews adds regex validators
 * and shows the bound number held in userEntity. Submitting hides the keyboard and posts uid, nick
 * and the new phone through BindingPhoneCallback. The same RequestParams object serves both
 * requests, so the submit request also carries the entries added in bindClicks.
 */
package com.solveza.kkb.view.setting;

import android.os.Handler;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.andreabaccega.widget.FormEditText;
import com.loopj.android.http.RequestParams;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.HttpUtil;

/**
 * 手机绑定
 * @ClassName: BindingPhoneActivity
 */
public class BindingPhoneActivity extends FormPageActivity {
	FormEditText newPhoneEdit; // 输入的手机号
	private FormEditText verCodeEdit; // 输入的验证码
	private TextView currPhoneView; // 当前绑定的手机号
	private Button getCodeButton; // 获取验证码按钮

	private RequestParams requestParams = new RequestParams();

	/**
	 * Starts as an empty entity. findViews and onSubmit2 read its fields as they stand at those
	 * moments.
	 */
	UserEntity userEntity = new UserEntity();
	
	@Override
	protected final void bindClicks() {
		super.bindClicks();
		getCodeButton.setOnClickListener(this);
		requestParams.put("passid", SysApplication.passId);
		requestParams.put("", SysApplication.password);
		HttpUtil.httpPost("", requestParams, new UserInfoCallback(this));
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
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		newPhoneEdit = (FormEditText) findViewById(R.id.binding_phone_ed_new_phone);
		newPhoneEdit.addValidator(new RegexpValidator("电话号码有误", ""));
		verCodeEdit = (FormEditText) findViewById(R.id.binding_phone_ed_ver_code);
		verCodeEdit.addValidator(new RegexpValidator("", ""));
		currPhoneView = (TextView) findViewById(R.id.binding_phone_tv_curr_phone);
		// Read once when the views are found, and a null binding phone shows the not-bound text.
		// The label is not refreshed from this method afterwards.
		if (userEntity.getBindingphone() != null) {
			currPhoneView.setText("当前绑定的手机号码是" + userEntity.getBindingphone());
		} else {
			currPhoneView.setText("当前没有绑定手机号");
		}

		getCodeButton = (Button) findViewById(R.id.binding_phone_btn_get_code);
	}

	@Override
	public final void onRightClick() {

	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_user_binding_phone;
	}

	@Override
	protected final void doSubmit() {
		
	}

	@Override
	protected final void doClear() {
		
	}

	@Override
	protected final Handler createHandler() {
		return null;
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.binding;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.phone_binding;
	}

	@Override
	protected final String getExplainHtml() {
		return "绑定手机号后，可以通过绑定手机号码，直接修改密码";
	}

	/**
	 * 提交表单
	 */
	@Override
	protected final void onSubmit2() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(newPhoneEdit.getWindowToken(), 0);

		if (AppUtils.isEmpty("") || newPhoneEdit.testValidity()) {
			// The uid number is turned into text, because these entries go in as strings alongside
			// the nick and phone.
			requestParams.put("uid", String.valueOf(userEntity.getUid()));
			requestParams.put("nick", userEntity.getNick());
			requestParams.put("phone", newPhoneEdit.getText().toString());
			HttpUtil.httpPost("", requestParams, new BindingPhoneCallback(this));
		}
	}
}
