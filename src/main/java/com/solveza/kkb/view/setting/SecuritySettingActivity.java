/*
 * Security settings screen with a one-entry list, built in onCreate as a map with name, state and
 * icon keys. A SimpleAdapter maps those keys onto the three widgets of item_soft_setting_safety.
 * Tapping the first row opens PassWordModifyActivity and closes this screen, and other positions
 * do nothing.
 */
package com.solveza.kkb.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统功能设置相关--安全设置
 * @ClassName: com.solveza.kkb.view.setting.SecuritySettingActivity
 *
 */
public class SecuritySettingActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	private Map itemMap;
	private List items;
	// 布局
	private ListView listView;
	private SimpleAdapter adapter;

	/**
	 * 绑定点击事件
	 */
	@Override
	protected final void bindClicks() {
		super.bindClicks();
		listView.setOnItemClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public final void initViews() {
		titleView.setText(R.string.info_center_aqsz);
		rightImageButton.setVisibility(View.GONE);
	}

	/**
	 * 查找视图
	 */
	@Override
	protected final void findViews() {
		super.findViews();
		listView = (ListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// listView must already be assigned by findViews when setAdapter runs below, or the call
		// fails on null.
		super.onCreate(savedInstanceState);
		items = new ArrayList();
		itemMap = new HashMap();
		itemMap.put("setting_name", "");
		itemMap.put("setting_state", "手机绑定用户可以通过手机直接修改密码");
		itemMap.put("setting_ico", "");
		items.add(itemMap);
		// The key array and the id array pair up by index. setting_name fills
		// tv_soft_settiong_item, setting_state fills the state text and setting_ico fills the icon
		// view.
		adapter = new SimpleAdapter(this, items, R.layout.item_soft_setting_safety, new String[] { "setting_name","setting_state","setting_ico" }, new int[] { R.id.tv_soft_settiong_item, R.id.tv_soft_settiong_item_state, R.id.soft_settomg_iv_ico });
		listView.setAdapter(adapter);
	}
	 
	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(this, PassWordModifyActivity.class);
			startActivity(intent);
			// finish() removes this screen from the back stack, so going back from the password
			// page does not return here.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件接口
	 */
	@Override
	public final void onRightClick() {

	}

	/**
	 * 获取布局ID
	 */
	@Override
	public final int getLayoutId() {

		return R.layout.activity_setting;
	}


}
