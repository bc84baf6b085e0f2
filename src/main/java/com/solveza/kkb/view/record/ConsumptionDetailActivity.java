/*
 * Shows one consumption record passed in the intent under "bean". findViews binds the views, reads
 * the BeanEntity and hides the submit button. onCreate then fills in the date, title, item names,
 * status and content, and asks the server to mark an unread record read. onCreate uses fields that
 * only findViews sets, so super.onCreate must have run findViews first.
 */
package com.solveza.kkb.view.record;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solveza.kkb.entity.bean.BeanEntity;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;

public class ConsumptionDetailActivity extends BaseFragmentActivity {

	private TextView dateTextView; 		//时间
	private TextView titleTextView; 
	private TextView questionsTextView; //试卷
	private TextView contentTextView;
	private TextView payStateTextView;	//状态
	private Button submitButton;
	private BeanEntity beanEntity;
	
	@Override
	public final void initViews() {
		titleView.setText("消费记录");
		rightImageButton.setVisibility(View.GONE);
	}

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
		beanEntity = (BeanEntity) getIntent().getSerializableExtra("bean");
		// Submit is disabled unless the pay state is 1, but it is then hidden in every case.
		if(beanEntity.getPaystate() != 1){
			submitButton.setBackgroundResource(R.drawable.bg_btn_unavailable);
			submitButton.setEnabled(false);
		}
		submitButton.setVisibility(View.GONE);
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
				// Both type branches are empty, so a click does nothing.
				if(beanEntity.getType() == 1){
					
				}else if(beanEntity.getType() > 1){
					
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		String time = beanEntity.getCreatetime();
		// Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value shows only its date;
		// null or shorter values are shown unchanged.
		if(null != time && time.length() > 10){
			time = time.substring(0, 10);
		}
		dateTextView.setText(time);		//时间
		// A count of 5 gives a download title with 5 beans paid, and a count of 0 or less gives a
		// free one; type 2 replaces either with a VIP purchase title.
		String title = "下载题库"+(beanEntity.getCount() > 0 ? ",支付"+beanEntity.getCount()+"颗考豆" : ",免费");
		
		if(beanEntity.getType() == 2){
			title = "购买VIP"+",支付"+beanEntity.getCount()+"颗考豆";
		}
		titleTextView.setText(title); 	// 长标题
		questionsTextView.setText(beanEntity.getClidnamearr()); //试卷
		
		String payState = "购买成功";
		int payStateId = R.drawable.channel_tv_new;	// 状态背景
		// Same mapping as the charge detail: 3 is failure, 1 is awaiting payment, and any other
		// value is success.
		if(beanEntity.getPaystate() == 3){
			payState = "购买失败";
			payStateId = R.drawable.channel_tv_hot;
		}else if(beanEntity.getPaystate() == 1){
			payState = "等待支付";
			payStateId = R.drawable.channel_tv_explain;
		}
		payStateTextView.setText(payState);
		payStateTextView.setBackgroundResource(payStateId);
		
		contentTextView.setText(beanEntity.getContent());
		// 未读时通知服务端标记为已读
		RequestParams params = new RequestParams();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		// An unread record sends type "1", its id and the "costcount" key; a read one sends
		// nothing.
		if (beanEntity != null && !beanEntity.isIsread()) {
			params.put("type", "1");
			params.put("id", beanEntity.getId());
			markRead(this, params, "costcount");
		}
	}

}
