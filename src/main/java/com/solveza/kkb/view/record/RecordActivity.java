/*
 * Hosts the charge and consumption record lists behind two tab buttons and swaps them into
 * ll_fragment_content through switchFragment. findViews reads the ordercount and costcount extras,
 * labels the buttons and creates both fragments. onCreate then selects the left tab and registers
 * a CountReceiver for "ACTION_RECORD_BROADCAST", which onDestroy unregisters. Each onResume posts
 * message 2 to a CountHandler.
 */
package com.solveza.kkb.view.record;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;

/**
 * 个人中心--充值记录
 */
public class RecordActivity extends PageActivity {

	@Override
	protected final void onResultState(boolean success, int textResId,
			int subResId) {

	}

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		channelLeftButton.setOnClickListener(this);
		channelRightButton.setOnClickListener(this);
	}

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.info_center_czjl));
	}

	Button channelLeftButton, channelRightButton;
	private ConsumptionRecordFragment consumptionFragment; // 消费记录
	private ChargeRecordFragment chargeFragment; // 充值记录
	private FragmentManager fragmentManager; // FragmentManager对象
	/**
	 * Counts passed in the intent, or 0 when an extra is absent.
	 */
	long ordercount,costcount;
	
	@Override
	protected final void findViews() {
		super.findViews();
		ordercount = getIntent().getLongExtra("ordercount", 0);
		costcount = getIntent().getLongExtra("costcount", 0);
		
		channelLeftButton = (Button) findViewById(R.id.channel_btn_left);
		channelLeftButton.setText("充值");
		channelRightButton = (Button) findViewById(R.id.channel_btn_right);
		channelRightButton.setText("消费");
		consumptionFragment = new ConsumptionRecordFragment();
		chargeFragment = new ChargeRecordFragment();
		// The support fragment manager used for every tab switch.
		fragmentManager =  getSupportFragmentManager(); // 初始化这个对象
	}

	@Override
	public final void onRightClick() {

	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_channel;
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
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// The tapped tab gets the selected state and white text, the other goes back to
		// title_color, and then the fragments are swapped.
		case R.id.channel_btn_left:
			channelRightButton.setSelected(false);
			channelLeftButton.setSelected(true);
			channelLeftButton.setTextColor(getResources().getColor(
					R.color.white));
			channelRightButton.setTextColor(getResources().getColor(
					R.color.title_color));
			switchFragment(R.id.ll_fragment_content, fragmentManager, consumptionFragment, chargeFragment, "chargeFragment");
			break;
		case R.id.channel_btn_right:
			channelRightButton.setSelected(true);
			channelLeftButton.setSelected(false);
			channelRightButton.setTextColor(getResources().getColor(
					R.color.white));
			channelLeftButton.setTextColor(getResources().getColor(
					R.color.title_color));
			switchFragment(R.id.ll_fragment_content, fragmentManager, chargeFragment, consumptionFragment, "consumptionFragment");
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new CountHandler(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Simulates a left-button tap so a tab is selected and a list is shown on first open;
		// channelLeftButton must already have been set by findViews.
		onClick(channelLeftButton);
		receiver = new CountReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_RECORD_BROADCAST");
		registerReceiver(receiver, filter);
	}
	
	private CountReceiver receiver;
	
	@Override
	protected void onDestroy() {
		// Unregisters only when onCreate got as far as creating the receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, including the first one after onCreate.
		handler.sendEmptyMessage(2);
	}
}
