/*
 * Shows an order passed in as the "OrderEntity" extra and pays for it either through the phone
 * path or through a web page, chosen by toggling payByPhone. On the phone path, onSubmit2 fetches
 * payment configuration with Ion and hands the reply to ChargeKeyCallback. submitSignedOrder
 * builds and signs an order string and runs PaymentRunnable on the executor. onPayResult takes the
 * payment outcome and, on success, posts it for verification through submitAlipayOrder.
 */
package com.solveza.kkb.view.charge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.ion.Ion;
import com.solveza.kkb.entity.alipay.AlipayEntity;
import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppRuntime;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Description: 充值订单信息
 */
public class ChargeOrderActivity extends FormPageActivity {
	/**
	 * Folder under external storage for payment files; onCreate creates it and closes the screen
	 * if it still does not exist.
	 */
	public static final String ALIPAY_DIR = (Environment.getExternalStorageState().equals("mounted") ? Environment
			.getExternalStorageDirectory().getAbsolutePath() : null)
			+ "/kkb/alipay";
	private OrderEntity order;
	// 支付选择
	private boolean payByPhone = true; // true表示手机在线充值，false表示网页充值
	private ImageView phonePayImage; // 手机在线充值
	private ImageView webPayImage; // 网页充值图片
	private RelativeLayout phonePayLayout; // 手机在线充值布局
	private RelativeLayout webPayLayout; // 网页充值布局图片
	File tempFile = null;
	/**
	 * PaymentHandler holds this activity; its queue is emptied in onDestroy.
	 */
	final PaymentHandler handler = new PaymentHandler(this);
	// 最大提交次数
	private int retryCount = 0;

	// 提交ALIPAY到服务器
	void submitAlipayOrder(AlipayEntity alipay) {
		// retryCount counts every call, so verification is posted for the first three only; a
		// fourth call raises it to 4 and sends nothing.
		retryCount++;
		if (retryCount <= 3) {
			AppUtils.postAsync(this, null, "", AppRuntime.getCache(), new ChargeVerifyCallback(this,
					alipay));
		}
	}

	// 绑定控件事件
	@Override
	protected final void bindClicks() {
		super.bindClicks();
		phonePayImage.setOnClickListener(this);
		webPayImage.setOnClickListener(this);
		phonePayLayout.setOnClickListener(this);
		webPayLayout.setOnClickListener(this);
	}

	// 支付返回结果
	public final void onPayResult(String result) {
		// result goes into com.alipay.android.a.c and its a_3 field is read; when a_3 is null or
		// empty the method ends without showing anything.
		com.alipay.android.a.c alipayProcessor = new com.alipay.android.a.c(result);
		alipayProcessor.a();

		String success = alipayProcessor.a_3;
		if ((success == null) || ("".equals(success))) {
		} else {
			// 解析订单信息
			AlipayEntity alipay = (AlipayEntity) AppUtils.toBean(AlipayEntity.class,
					alipayProcessor.a(success, "&"));
			// A null entity or a success value of "false" also ends here, before the loading
			// dialog appears.
			if ((alipay == null) || ("false".equals(alipay.getSuccess()))) {
				return;
			}
			getLoadingDialog().setMessage("提交中...");
			getLoadingDialog().show();

			submitAlipayOrder(alipay);
		}
	}

	// 初始化Activity中的控件
	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.charge));
	}

	// 查找对应的控件元素
	@Override
	protected final void findViews() {
		// order is null when the extra is missing; getExplainHtml then shows an error line instead
		// of details.
		order = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
		phonePayImage = (ImageView) findViewById(R.id.charge_order_phone_pay);
		webPayImage = (ImageView) findViewById(R.id.charge_order_web_pay);
		phonePayLayout = (RelativeLayout) findViewById(R.id.charge_rl_phone_pay);
		webPayLayout = (RelativeLayout) findViewById(R.id.charge_rl_web_pay);

		// 设置默认是选择
		phonePayImage.setImageResource(R.drawable.pay_ok);
		webPayImage.setImageResource(R.drawable.pay_default);
		super.findViews();

	}

	// 获取布局主键
	@Override
	public final int getLayoutId() {
		return R.layout.activity_bean_charge_order;
	}

	// 获取提交按钮名称
	@Override
	protected final int getSubmitTextId() {
		return R.string.order_zfdd;
	}

	// 标题栏信息
	@Override
	protected final int getTitleResId() {
		return R.string.order_info;
	}

	// 控件点击事件
	@Override
	public void onClick(View view) {
		// The row layout and its image select the same method, and the two images are set to
		// opposite states so they match payByPhone.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.charge_rl_phone_pay :
			case R.id.charge_order_phone_pay :
				payByPhone = true;
				phonePayImage.setImageResource(R.drawable.pay_ok);
				webPayImage.setImageResource(R.drawable.pay_default);
				break;
			case R.id.charge_rl_web_pay :
			case R.id.charge_order_web_pay :
				payByPhone = false;
				phonePayImage.setImageResource(R.drawable.pay_default);
				webPayImage.setImageResource(R.drawable.pay_ok);
				break;
			default :
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		File path = new File(ALIPAY_DIR);
		// mkdirs can fail, so exists is checked again and the screen is closed if the folder is
		// still missing.
		if (!path.exists()) {
			path.mkdirs();
		}
		if (!path.exists()) {
			finishActivity(true);
		}
		refreshExplain();
	}

	@Override
	protected void onDestroy() {
		// Removes queued PaymentHandler messages so none reach a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 页面说明
	@Override
	protected final String getExplainHtml() {
		// Renders order number, passid, beans bought, bonus beans and amount due; e.g. priceall
		// 100 and priceexall 10 give lines reading 100 and 10 with the bean unit appended.
		if (order == null) {
			return "订单信息错误";
		} else {
			String html = "<font color=\"#2e2e2e\">&nbsp;&nbsp;订单号：</font>" + "<font color=\"#0988d2\">"
					+ order.getMsgno() + "</font><br/>" +
					"<br/>" + "<font color=\"#2e2e2e\">充值账号:</font>" + "<font color=\"#0988d2\">"
					+ order.getPassid() + "</font>" +
					"<br/>" + "<br/>" + "<font color=\"#2e2e2e\">购买考豆:</font>" + "<font color=\"#0988d2\">"
					+ order.getPriceall() + "颗" + "</font>" +
					"<br/>" + "<br/>" + "<font color=\"#2e2e2e\">活动赠送:</font>" + "<font color=\"#0988d2\">"
					+ order.getPriceexall() + "颗" + "</font>" +
					"<br/>" + "<br/>" + "<font color=\"#2e2e2e\">应付金额:</font>" + "<font color=\"#0988d2\">￥"
					+ order.getMoneryall() + "</font>";

			return html;
		}
	}

	// 提交订单
	@Override
	protected final void onSubmit2() {
		if (payByPhone) {
			// 获取key名信息
			if (!"".equals(com.alipay.android.a.b.a)) {
			} else if (!"".equals(com.alipay.android.a.b.b)) {
			} else if (!"".equals(com.alipay.android.a.b.c)) {
			} else if (!"".equals(com.alipay.android.a.b.d)) {
			}
			Map params = AppRuntime.getCache();
			params.put("passid", SysApplication.passId);
			params.put("pwd", SysApplication.password);
			// Phone payment first fetches configuration with a GET whose query string, built by
			// AppUtils.toQueryString, carries passid and pwd.
			String url = "https://www.xingxuetang.example" + "/JsonAPI/AlipayConfigByJson/Index"
					+ AppUtils.toQueryString(params);

			// ChargeKeyCallback receives the response as a string.
			Ion.with(this).load("GET", url).asString().setCallback(new ChargeKeyCallback(this));
		} else {
			// 通过网页充值，跳转到充值界面
			Uri uri = Uri.parse("http://192.168.1.118:8080/Test");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "text/html");
			startActivity(intent);
		}
	}

	// 提交正常的订单信息
	public final void submitSignedOrder() {
		try {
			// Builds key="value" pairs joined by &: partner from b.a, out_trade_no from the order
			// number, subject from the bean count, a fixed body, total_fee, encoded notify and
			// return URLs, service, charset, payment_type, seller_id from b.b and it_b_pay; e.g.
			// order number 123 gives out_trade_no="123".
			String orderInfo = "partner=" + "\"" + com.alipay.android.a.b.a + "\"" + "&out_trade_no=" + "\"" + order.getMsgno() + "\"" + "&subject="
					+ "\"" + order.getPriceall() + "颗" + "\"" + "&body=" + "\"" + "星学堂主要以职业认证考试为切入点，提供了众多考试科目，"
					+ "用户通过充值考豆下载相关题库进行学习，星学堂的内容极具实用性，既囊括了所有职业认证考试科目的知识点、考点，也涵盖了所有的历年考试真题、模考等。" + "\""
					+ "&total_fee=" + "\"" + 0.01 + "\"" + "&notify_url=" + "\""
					+ URLEncoder.encode("http://www.xingxuetang.example") // 服务器通知地址
					+ "\"" + "&service=\"mobile.securitypay.pay\"" + "&_input_charset=\"UTF-8\"" + "&return_url=" + "\""
					+ URLEncoder.encode("http://www.xingxuetang.example") // 返回通知地址
					+ "\"" + "&payment_type=\"1\"" + "&seller_id=" + "\""
					+ com.alipay.android.a.b.b + "\"" + "&it_b_pay=\"2m\"";

			// The signature over orderInfo, made by AppUtils.sign with b.c, is URL-encoded and
			// appended with sign_type RSA, so orderInfo must not change after signing.
			String sign = URLEncoder.encode(AppUtils.sign(orderInfo, com.alipay.android.a.b.c));
			final String signedOrderInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&sign_type=" + "\"RSA\"";
			// 启动线程
			AppRuntime.getExecutor().submit(new PaymentRunnable(this, signedOrderInfo));
		} catch (Exception e) {
			// Failures while building or signing are only printed; nothing is shown and the
			// payment thread is not started.
			e.printStackTrace();
		}

	}

}
