/*
 * Screen for topping up by phone with Alipay. onCreate shows a loading dialog and fetches the
 * event notice, which ChargeInfoCallback stores in remark for getExplainHtml. Submitting validates
 * the amount and posts an order with the stored pass id and password. ChargePhoneOrderCallback
 * handles the reply.
 */
package com.solveza.kkb.view.charge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.andreabaccega.widget.FormEditText;
import com.koushikdutta.ion.Ion;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppRuntime;

import java.util.HashMap;

/**
 * 手机支付宝充值
 * 
 */
public class ChargePhoneAlipayActivity extends FormPageActivity {

	private FormEditText amountField;

	/**
	 * Notice text returned by getExplainHtml. findViews sets it to a default, and
	 * ChargeInfoCallback replaces it when the server sends a non-empty remark.
	 */
	String remark;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_bean_charge_phone;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.phone_online_charge;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLoadingDialog().setMessage("加载中...");
		getLoadingDialog().show();
		// 获取充值活动公告
		Ion.with(this).load("GET",
				"http://www.api-host.example/JsonAPI/RechargeEventByJson/Index")
				.asString().setCallback(new ChargeInfoCallback(this));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.handleKeyUp(keyCode, event);
	}

	@Override
	protected final void doSubmit() {
		// Submitting goes straight to onSubmit2; this screen keeps no retry state, unlike
		// MemberActivity.
		onSubmit2();
	}

	@Override
	protected final void findViews() {
		remark = "暂无活动公告";
		amountField = (FormEditText) this
				.findViewById(R.id.phone_charge_ed_bena_count);
		super.findViews();
	}

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.charge));
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	@Override
	protected final void onSubmit2() {
		String amount = amountField.getText().toString();

		if (!amountField.testValidity()) {
			amountField.setFocusableInTouchMode(true);
		} else if (amount.contains(".") || Integer.parseInt(amount) <= 0) {
			amountField.setError("请输入正整数");
		} else {

			getLoadingDialog().setMessage("正在提交充值");
			getLoadingDialog().show();
			// The shared cache map is cleared before it is filled, so keys left from an earlier
			// request are not sent with this one.
			HashMap params = AppRuntime.getCache();
			params.clear();
			params.put("passid", SysApplication.passId);
			params.put("pwd", SysApplication.password);
			params.put("price", amount);
			AppUtils.postAsync(this, null,
					"https://www.api-host.example/JsonAPI/RechargeOrderByJson/OrderByJson",
					params, new ChargePhoneOrderCallback(this));
		}
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.charge_tjdd;
	}

	@Override
	protected final String getExplainHtml() {
		return remark;
	}

}
