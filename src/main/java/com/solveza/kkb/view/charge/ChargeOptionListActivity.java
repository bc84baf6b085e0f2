/*
 * Shows two recharge choices in a list and opens ChargePhoneAlipayActivity or ChargeCardActivity
 * for the row tapped.
 */
package com.solveza.kkb.view.charge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 充值项选择界面
 */
public class ChargeOptionListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	private ListView listView; // 选项列表

	// 初始化Activity中的控件
	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.charge));
	}

	// 查找对应的控件元素
	@Override
	protected final void findViews() {
		super.findViews();
		listView = (ListView) findViewById(R.id.lv_content);

		// Each HashMap is one row; SimpleAdapter binds setting_name, setting_state and setting_ico
		// to the views in its id array.
		ArrayList items = new ArrayList();
		HashMap option = new HashMap();
		option.put("setting_name", "手机在线充值");
		option.put("setting_state", "通过支付宝支付充值知识豆");
		option.put("setting_ico", "2130837613");

		items.add(option);

		option = new HashMap();
		option.put("setting_name", "充值卡充值");
		option.put("setting_state", "使用在星学堂官网购买的充值卡进行充值");
		option.put("setting_ico", "2130837607");
		items.add(option);

		// The key array and the view id array are paired by index, so reordering one requires
		// reordering the other.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.item_soft_setting_safety,
				new String[]{"setting_name", "setting_state", "setting_ico"}, new int[]{R.id.tv_soft_settiong_item,
						R.id.tv_soft_settiong_item_state, R.id.soft_settomg_iv_ico});
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onRightClick() {
	}

	// 获取布局主键
	@Override
	public final int getLayoutId() {
		return R.layout.activity_bean_charge;
	}

	// 列表项点击事件
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions follow the order rows were added to items: 0 is online phone recharge, 1 is
		// card recharge, so adding or reordering rows means updating these cases.
		switch (position) {
			case 0 :
				// 手机在线充值
				startActivity(new Intent(this, ChargePhoneAlipayActivity.class));
				break;
			case 1 :
				// 充值卡充值
				startActivity(new Intent(this, ChargeCardActivity.class));
				break;
			default :
				break;
		}
	}
}
