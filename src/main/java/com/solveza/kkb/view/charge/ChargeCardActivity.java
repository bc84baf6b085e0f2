/*
 * Recharge-card form that checks the card number and password fields. It then posts them, together
 * with SysApplication's passid and password, to the card recharge endpoint. ChargeCardCallback
 * handles the reply, and doSubmit simply forwards to onSubmit2, which does the work.
 */
package com.solveza.kkb.view.charge;

import android.view.KeyEvent;

import com.andreabaccega.formedittextvalidator.NumericValidator;
import com.andreabaccega.widget.FormEditText;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppRuntime;

import java.util.Map;

/**
 * Description: 充值卡界面
 */
public class ChargeCardActivity extends FormPageActivity {

	private FormEditText cardCodeEdit; // 卡号
	private FormEditText cardPasswordEdit; // 密码

	// 为控件绑定控件事件
	@Override
	protected final void bindClicks() {
		super.bindClicks();
	}

	// 初始化Activity中的控件
	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.charge));
	}

	// 查找对应的控件元素
	@Override
	protected final void findViews() {
		super.findViews();
		cardCodeEdit = (FormEditText) findViewById(R.id.charge_ed_card_code);
		cardPasswordEdit = (FormEditText) findViewById(R.id.charge_ed_card_password);
		// Only the card number gets a numeric check here; a non-digit entry fails testValidity in
		// onSubmit2 and shows the given error text.
		cardCodeEdit.addValidator(new NumericValidator("卡号格式错误"));

	}

	// 获取布局主键
	@Override
	public final int getLayoutId() {
		return R.layout.activity_bean_charge_card;
	}

	// 提交数据
	@Override
	protected final void doSubmit() {
		onSubmit2();
	}

	// 获取提交按钮名称
	@Override
	protected final int getSubmitTextId() {
		return R.string.charge_tjdd;
	}

	// 标题栏信息
	@Override
	protected final int getTitleResId() {
		return R.string.online_card;
	}



	// 监听按键抬起事件
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.handleKeyUp(keyCode, event);
	}

	// 页面说明
	@Override
	protected final String getExplainHtml() {
		return "亲，充值卡可在星学堂官方网站或进入星学堂淘宝店铺购买哦，感谢您对星学堂的支持";
	}



	// 提交订单
	@Override
	protected final void onSubmit2() {
		// Fields are checked in order and submission stops at the first invalid one, making it
		// focusable in touch mode so it can be corrected.
		if (!cardCodeEdit.testValidity()) {
			cardCodeEdit.setFocusableInTouchMode(true);
			return;
		}
		if (!cardPasswordEdit.testValidity()) {
			cardPasswordEdit.setFocusableInTouchMode(true);
			return;
		}

		getLoadingDialog().setMessage("正在充值...");
		getLoadingDialog().show();
		Map params = AppRuntime.getCache();
		// Clearing the shared cache map first keeps any entries already in it out of this request.
		params.clear();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("cardno", cardCodeEdit.getText().toString());
		params.put("cardpwd", cardPasswordEdit.getText().toString());
		// ChargeCardCallback receives this activity and handles the server reply.
		AppUtils.postAsync(this, null, 
				"https://www.xingxuetang.example/JsonAPI/RechargeByCardByJson/Index", params, new ChargeCardCallback(this));
	}

}
