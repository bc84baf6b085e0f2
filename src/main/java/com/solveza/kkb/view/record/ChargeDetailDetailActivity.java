/*
 * Shows one charge order passed in the intent under "OrderEntity". findViews binds the views and
 * reads the order, then onCreate fills in the date, title, order number, status and content, and
 * asks the server to mark the order read if it is unread. The submit button stays enabled only for
 * pay state 1, and a click on an order of type 1 opens ChargeOrderActivity with the same order.
 * onCreate reads orderEntity and the text views, which only findViews sets, so it depends on
 * super.onCreate having run findViews first.
 */
package com.solveza.kkb.view.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.charge.ChargeOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargeDetailDetailActivity extends BaseFragmentActivity{

	@Override
	public final void initViews() {
		titleView.setText("消费记录");
		rightImageButton.setVisibility(View.GONE);
	}
	
	private TextView dateTextView; 		//时间
	private TextView titleTextView; 
	private TextView questionsTextView;
	private TextView contentTextView;
	private TextView payStateTextView;	//状态
	private Button submitButton;
	/**
	 * The order from the intent extra; both the screen contents and the submit click read it.
	 */
	private OrderEntity orderEntity;
	
	@Override
	protected final void findViews() {
		super.findViews();
		dateTextView = (TextView) findViewById(R.id.record_consump_detali_tv_date);
		titleTextView = (TextView) findViewById(R.id.record_consump_detali_tv_title);
		questionsTextView = (TextView) findViewById(R.id.record_consump_detali_tv_questions);
		payStateTextView = (TextView) findViewById(R.id.record_consump_detali_tv_pay_state);
		contentTextView = (TextView) findViewById(R.id.record_consump_detali_tv_content);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		orderEntity = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
		// Any state other than 1 greys out and disables submit, so only an order shown as awaiting
		// payment can be paid from here.
		if(orderEntity.getPaystate() != 1){
			submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_unavailable));
			submitButton.setEnabled(false);
		}
	}
	
	@Override
	public final void onRightClick() {
		
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_record_consump_detail;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.submit:
				// State 1 is checked again at click time; the type 2 branch is empty, so such an
				// order does nothing.
				if(null != orderEntity && orderEntity.getPaystate() == 1){
					if(orderEntity.getOrdertype() == 1){
						startActivity(new Intent(this ,ChargeOrderActivity.class).putExtra("OrderEntity", orderEntity));
					}else if(null != orderEntity && orderEntity.getOrdertype() == 2){
					}
				}
				break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		String time = orderEntity.getCreatedate();
		// A date containing a dash is shown as it is; any other text is parsed with the
		// Date(String) constructor and reformatted as year-month-day.
		if(!orderEntity.getCreatedate().contains("-")){
			Date date = new Date(orderEntity.getCreatedate());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			time = format.format(date);
		}
		dateTextView.setText(time);	//时间
		// With moneryall 6, priceall 60 and priceexall 10, the title reads pay 6 yuan, get 60
		// beans, followed by the 10-bean bonus part; with priceexall 0 the bonus part is left out.
		String title = "支付"+orderEntity.getMoneryall()+"元,获得"+orderEntity.getPriceall()+"颗考豆";
		
		if(orderEntity.getPriceexall() > 0){
			title += ",充值赠送"+orderEntity.getPriceexall()+"颗";
		}
		titleTextView.setText(title); 									// 长标题
		questionsTextView.setText("订单号："+orderEntity.getMsgno());
		
		String payState = "充值成功";
		// Success with channel_tv_new is the default; 3 maps to failure and 1 to awaiting payment,
		// and any other value falls through to success.
		int payStateId = R.drawable.channel_tv_new; 				// 状态背景
		if(orderEntity.getPaystate() == 3){
			payState = "充值失败";
			payStateId = R.drawable.channel_tv_hot;
		}else if(orderEntity.getPaystate() == 1){
			payState = "等待支付";
			payStateId = R.drawable.channel_tv_explain;
		}
		payStateTextView.setText(payState);
		payStateTextView.setBackgroundResource(payStateId);
		
		contentTextView.setText(orderEntity.getContent());
		RequestParams params = new RequestParams();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		// Only an unread order calls markRead, with type "4", the order id and the "ordercount"
		// key; passid and pwd come from SysApplication.
		if (orderEntity != null && !orderEntity.isIsread()) {
			params.put("type", "4");
			params.put("id", orderEntity.getOrderid());
			markRead(this, params, "ordercount");
		}
	}
	
	
}
