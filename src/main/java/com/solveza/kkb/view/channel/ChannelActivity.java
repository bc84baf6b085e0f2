/*
 * Lets the user pick a subject through two tabs: subjects already stored in the local database,
 * and a new selection from the server. onCreate copies the stored subjects into the local
 * fragment's "list" argument. It then simulates a tab click, so the local tab opens when any
 * subjects are stored and the new-selection tab opens otherwise. Leaving is refused until a
 * subject is set, and a static instance lets the child selection screen close this one.
 */
package com.solveza.kkb.view.channel;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 科目选择列表界面
 * 
 */
public class ChannelActivity extends PageActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; ChannelChildActivity.navigateToIndex calls finish
	 * on it.
	 */
	public static ChannelActivity instance = null;
	private FragmentManager fragmentManager;
	private Button localButton;
	private Button newButton;
	private ChannelFragment channelFragment; // 新选
	private ChannelListFragment nativeFragment; // 本地
	private List channelList; // 本地要显示的科目列表


	@Override
	protected final void onResultState(boolean hasData, int resId,
			int resContentId) {
	}

	@Override
	protected final void onReturnClick() {
		// SysApplication.deviceId is written by SaveChannelTask when a subject is saved; null,
		// empty and the fixed id compared here all count as unset, so back only shows a toast.
		if (SysApplication.deviceId == null || "".equals(SysApplication.deviceId) || SysApplication.deviceId.equals("00000000-0000-0000-0000-000000000000")){
			showToast("请选择科目");
		}else{
			super.onReturnClick();  
		}
	}

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		localButton.setOnClickListener(this);
		newButton.setOnClickListener(this);
	}

	@Override
	public final void onRightClick() {
	}

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.info_center_kmxz));
	}

	@Override
	protected final void findViews() {
		super.findViews();
		fragmentManager = getSupportFragmentManager();
		channelFragment = new ChannelFragment();
		nativeFragment = new ChannelListFragment();
		localButton = (Button) findViewById(R.id.channel_btn_right);
		localButton.setText("本地");
		newButton = (Button) findViewById(R.id.channel_btn_left);
		newButton.setText("新选");
		channelList = new ArrayList();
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
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.channel_btn_left: // 新选
			newButton.setSelected(true);
			localButton.setSelected(false);
			newButton.setTextColor(getResources().getColor(R.color.white));
			localButton.setTextColor(getResources()
					.getColor(R.color.title_color));
			// Each branch passes the other tab's fragment third and its own fragment fourth,
			// always under the same tag.
			switchFragment(R.id.ll_fragment_content, fragmentManager,
					nativeFragment, channelFragment, "channelNativeFragment");
			break;
		case R.id.channel_btn_right: // 本地
			newButton.setSelected(false);
			localButton.setSelected(true);
			localButton.setTextColor(getResources().getColor(R.color.white));
			newButton.setTextColor(getResources()
					.getColor(R.color.title_color));
			switchFragment(R.id.ll_fragment_content, fragmentManager,
					channelFragment, nativeFragment, "channelNativeFragment");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		KkbDbHelper dbHelper = new KkbDbHelper(this);
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    channelList.addAll(DaoProvider.getInstance().getChannelDao().getAllChannels(db));
	    db.close();
	    // The database stays open only long enough to copy every stored channel, and it is closed
	    // before the fragments use the list.
	    dbHelper.close();
	    Bundle bundle = new Bundle();
		// channelList and nativeFragment are created in findViews, so they must exist before this
		// point.
		bundle.putSerializable("list", (Serializable) channelList);
		nativeFragment.setArguments(bundle);
		
	    if(channelList.size()>0){
			this.onClick(localButton);
		}else{
			this.onClick(newButton);
		}
	}


	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		/* 任意按键抬起都按返回处理 */
		onReturnClick();
		// Returning true consumes the release, so no other handler acts on it.
		return true;
	}
}
