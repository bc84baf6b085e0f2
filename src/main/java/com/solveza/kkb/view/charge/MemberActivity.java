/*
 * VIP purchase screen. findViews reads the user from the intent and fills the price and expiry
 * text. onCreate then requests the package list, which MemberMealCallback appends to meals.
 * Submitting checks the month count and posts an order for the first package; MemberOrderCallback
 * sets needRetry when that order fails, so the next doSubmit sends it again.
 */
package com.solveza.kkb.view.charge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.solveza.kkb.entity.bean.MealEntity;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VIP充值界面
 * 
 */
public class MemberActivity extends FormPageActivity {

	/**
	 * Price hint; MemberMealCallback overwrites it with the first package's price or with a notice
	 * that none is available.
	 */
	TextView priceView;
	FormEditText countField;
	UserEntity user;
	/**
	 * Packages from the server; onSubmit2 only ever orders the first one.
	 */
	List meals;
	/**
	 * Set by MemberOrderCallback when an order fails and cleared when one succeeds; doSubmit reads
	 * it.
	 */
	boolean needRetry;

	private TextView explainDateView;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_bean_member;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (user == null) {
			this.finish();
		}
		this.getLoadingDialog().setMessage("获取套餐信息");
		this.getLoadingDialog().show();
		HashMap params = AppRuntime.getCache();
		params.clear();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("clid", SysApplication.deviceId);
		AppUtils.getAsync(this, null,
				"https://www.api-host.example/JsonAPI/PackageByJson/ListByClidByJson",
				params, new MemberMealCallback(this));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.handleKeyUp(keyCode, event);

	}

	@Override
	protected final void doSubmit() {
		super.doSubmit();
		// After the base submit handling, a previously failed order is resent once and the flag is
		// cleared.
		if (needRetry) {
			onSubmit2();
			needRetry = false;
		}
	}

	@Override
	protected final void findViews() {
		user = (UserEntity) getIntent().getSerializableExtra("user");
		super.findViews();
		meals = new ArrayList();
		countField = (FormEditText) this
				.findViewById(R.id.member_ed_buy_count);
		priceView = (TextView) this
				.findViewById(R.id.member_tv_pay_price);
		explainDateView = (TextView) this.findViewById(R.id.tv_explain_date);
		if (user != null && user.getMeal() != null) {
			priceView.setText("(本科VIP每月需要" + user.getMeal().getPrice()
					+ "颗考豆购买)");
			if (user.isIspkinfo()) {
				explainDateView.setText(user.getMeal().getEffectendtime() + "到期");
			} else {
				explainDateView.setText("亲，不试一下随意狂下的感觉吗？");
			}
		}
		// A "meal" extra prefills the count. A value of 0, which is also the default when the
		// extra is absent, leaves the field empty.
		int buyCount = getIntent().getIntExtra("meal", 0);
		if (buyCount != 0) {
			countField.setText(buyCount + "");
		}
	}

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.member));
		rightImageButton.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onSubmit2() {
		String count = countField.getText().toString();
		if (!countField.testValidity()) {
			countField.setFocusableInTouchMode(true);
		} else if (count.contains(".") || Integer.parseInt(count) <= 0) {
			countField.setError("请输入正整数");
		} else {
			getLoadingDialog().setMessage("正在提交...");
			getLoadingDialog().show();
			HashMap params = AppRuntime.getCache();
			params.clear();
			params.put("passid", SysApplication.passId);
			params.put("pwd", SysApplication.password);
			if (meals.size() > 0) {
				// The order names the first package in pkidgroup and puts its count under "count_"
				// plus that id. For example, package id 12 with 3 months sends pkidgroup=12 and
				// count_12=3.
				params.put("pkidgroup", ((MealEntity) meals.get(0)).getPkid());
				params.put("count_" + ((MealEntity) meals.get(0)).getPkid(),
						count);
				AppUtils.postAsync(this, null,
						"https://www.api-host.example/JsonAPI/PackageByJson/SubmitOrder",
						params, new MemberOrderCallback(this));
			} else {
				showToast("该科目分类目前没有套餐可用");
			}

		}
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.charge_tjdd;
	}

	@Override
	protected final int getTitleResId() {
		return 0;
	}

	@Override
	protected final String getExplainHtml() {
		String explain = "";
		// Shows the package's effect days when the user has a package, and "未开通" otherwise,
		// including when user is null.
		if (user != null && user.isIspkinfo()) {
			explain = user.getMeal().getEffectdays() + "天";
		} else {
			explain = "未开通";
		}
		return explain;
	}

}
