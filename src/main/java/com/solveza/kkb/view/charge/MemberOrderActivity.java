/*
 * VIP order confirmation screen. findViews reads the user and an OrderEntity from the intent and
 * takes the first package from its pklist. getExplainHtml renders the order number, account,
 * months and bean cost as HTML. Submitting requests PayOrder with the order's ofid and the device
 * id, and MemberPayCallback handles the reply. The separate pay button opens
 * ChargeOptionListActivity.
 */
package com.solveza.kkb.view.charge;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solveza.kkb.entity.bean.MealEntity;
import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import java.util.HashMap;

/**
 * VIP订单界面
 * 
 */
public class MemberOrderActivity extends FormPageActivity {

	private TextView passidView;
	private TextView beanView;
	private TextView vipCountView;
	private OrderEntity order;
	private MealEntity meal;
	private Button payButton;
	UserEntity user;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_bean_member_order;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.member_btn_pay_bean:
			startActivity(new Intent(this, ChargeOptionListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected final void doSubmit() {
		super.doSubmit();
		// Each submit sends a payment request right away; there is no retry flag as in
		// MemberActivity.
		onSubmit2();
	}

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		// This relies on findViews having already set payButton.
		payButton.setOnClickListener(this);
	}

	@Override
	protected final void findViews() {
		user = (UserEntity) getIntent().getSerializableExtra("user");
		order = (OrderEntity) getIntent()
				.getSerializableExtra("OrderEntity");
		// meal stays null when there is no order or its package list is empty, and getExplainHtml
		// then reports an order error.
		if (order != null && order.getPklist().size() > 0) {
			meal = (MealEntity) order.getPklist().get(0);
		}
		super.findViews();
		passidView = (TextView) this
				.findViewById(R.id.user_passid);
		beanView = (TextView) this.findViewById(R.id.user_bean);
		vipCountView = (TextView) this
				.findViewById(R.id.user_vip_count);
		payButton = (Button) this
				.findViewById(R.id.member_btn_pay_bean);
		if (user != null) {
			passidView.setText("通行证：" + user.getPassid());
			beanView.setText("考豆：" + user.getBean() + "颗");
			vipCountView.setText("开通VIP：" + user.getSubject() + "科");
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
		getLoadingDialog().setMessage("正在提交...");
		getLoadingDialog().show();
		HashMap params = AppRuntime.getCache();
		params.clear();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("ofid", order.getOfid());
		params.put("simno", AppConfig.getDeviceId(this.getApplicationContext()));
		AppUtils.getAsync(this, null,
				"https://www.api-host.example/JsonAPI/PackageByJson/PayOrder",
				params, new MemberPayCallback(this));
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.down_pay;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.order_me;
	}

	@Override
	protected final String getExplainHtml() {
		String explain = "";
		// If either the order or the meal is missing, a plain error text is returned instead of
		// the HTML summary.
		if (order == null || meal == null) {
			explain = "订单信息错误";
		} else {
			// Labels are dark grey and values blue, with each pair separated by blank lines. For
			// example, a meal count of 3 prints "3个月" and an order amount of 30 prints "30颗".
			explain = "<font color=\"#2e2e2e\">"
					+ "&nbsp;&nbsp;"
					+ "订单号："
					+ "</font>"
					+ "<font color=\"#0988d2\">"
					+ order.getMsgno()
					+ "</font>"
					+ "<br/><br/>"
					+ "<font color=\"#2e2e2e\">"
					+ "充值账号："
					+ "</font>"
					+ "<font color=\"#0988d2\">"
					+ order.getPassid()
					+ "</font>"
					+ "<br/><br/>"
					+ "<font color=\"#2e2e2e\">"
					+ "购买VIP ："
					+ "</font>"
					+ "<font color=\"#0988d2\">"
					+ meal.getCount()
					+ "个月</font>"
					+ "<br/><br/>"
					+ "<font color=\"#2e2e2e\">"
					+ "应付考豆："
					+ "</font>"
					+ "<font color=\"#0988d2\">"
					+ order.getOrderamount()
					+ "颗</font>" + "<br/>";

		}
		return explain;
	}
}
