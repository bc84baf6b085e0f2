/*
 * Shows the software-settings page. It is a ListView of six rows built from SysApplication flags
 * and bound by a SimpleAdapter, with WiperSwitchViewBinder handling the switch views. Submitting
 * shows a progress dialog and runs SoftInitRunnable on a new thread. clearAppData deletes the
 * app's data folder recursively and posts message 1 to a RestartHandler, which relaunches the app.
 * Tapping the sixth row stores a traffic snapshot in the cache database and opens
 * TrafficStatisticsActivity.
 */
package com.solveza.kkb.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solveza.kkb.cache.CacheDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.TrafficEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftSettingActivity extends PageActivity implements
		AdapterView.OnItemClickListener {

	/**************** Mark: 私有字段 **********************************/

	private List settingItems;
	private ListView settingList;
	private SimpleAdapter settingAdapter;
	private SharedPreferences preferences;
	/**
	 * Package-visible so the static saveSwitchState can use it. It is only created in findViews,
	 * so it is null before that.
	 */
	SharedPreferences.Editor editor;

	/**************** Mark:任务处理逻辑 Handler ****************************** */
	@SuppressLint("HandlerLeak")
	private Handler handler = new RestartHandler(this);

	/**
	 * 构造视图列表数据集合
	 */
	private Map buildSettingItem(String settingName, String settingState,
			int resId, boolean state) {
		// Every value is stored as a String, because SimpleAdapter binds these to text and image
		// views and the binder compares the switch value as text.
		Map settingItemMap = new HashMap();
		settingItemMap.put("setting_name", settingName);
		settingItemMap.put("setting_state", settingState);
		// The drawable id goes in as its decimal text, which SimpleAdapter can set on the icon
		// ImageView.
		settingItemMap.put("setting_ico", resId + "");
		// true becomes "1" and false becomes "0"; WiperSwitchViewBinder checks the switch only
		// when the value equals "1".
		settingItemMap.put("wiper_switch", (state ? 1 : 0) + "");
		return settingItemMap;
	}

	/**
	 * 清除软件客户端所有文件（传入的文件不使用，始终从应用目录开始）
	 */
	static void clearAllData(SoftSettingActivity activity, File file) {
		// Passing null marks this as the top-level call, so clearAppData starts from the package
		// folder and sends the restart message.
		activity.clearAppData(null);
	}

	/**
	 * 保存开关设置
	 */
	static void saveSwitchState(SoftSettingActivity activity, String key,
			boolean value) {
		activity.editor.putBoolean(key, value);
		// Each call writes one key and commits it at once, so a switch change is stored before the
		// next one.
		activity.editor.commit();
	}

	/**
	 * 清除软件客户端所有文件
	 */
	@Deprecated
	private void clearAppData(File appFile) {

		// Saved ids and the in-memory device id are reset before any file is removed.
		AppConfig.saveIds(this.getApplicationContext(), "", "");
		SysApplication.deviceId = "";
		// Only a null argument counts as the root call; recursive calls pass a subdirectory, so
		// they neither rebuild the path nor restart.
		boolean root = AppUtils.isNull(appFile); // 递归处理子目录时不重启

		if (root) {
			// The root is the package's folder under data/data, named by getPackageName.
			appFile = new File("data/data/", this.getPackageName());
		}

		if (appFile.exists()) {
			// Mark:如果目录则递归处理
			if (appFile.isDirectory()) {
				// Children go first because File.delete removes only empty directories. Each
				// subdirectory is emptied by the recursive call before its own delete on the next
				// line.
				for (File appItemFile : appFile.listFiles()) {
					if (appItemFile.isDirectory())
						clearAppData(appItemFile);
					appItemFile.delete();
				}
			}
			// By now the folder's children were deleted, so the folder itself can go.
			appFile.delete();
		}

		SysApplication.pendingSync = false;// MARK:将待同步开关至为：关闭状态

		// Clearing the cached credentials makes a later current-password check in
		// CurrentPwdFocusListener fail, since it compares against null.
		SysApplication.passId = null;
		SysApplication.password = null;

		// Only the root call restarts, so the app relaunches once, after the whole tree is
		// processed.
		if (root)
			handler.sendEmptyMessage(1);

	}

	@Override
	protected final void onResultState(boolean hasResult,
			int hint, int hintContent) {
	}

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		settingList.setOnItemClickListener(this);
	}

	@Override
	public final void initViews() {

		titleView.setText(R.string.info_center_rjsz);
		rightImageButton.setVisibility(View.GONE);
	}

	@Override
	protected final void findViews() {
		super.findViews();
		settingList = (ListView) findViewById(R.id.lv_content);
		preferences = getSharedPreferences("kkb_param_config", Context.MODE_PRIVATE);
		// saveSwitchState depends on this editor, so it must not run before findViews.
		editor= preferences.edit();
	}

	@Override
	public final void onRightClick() {
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected final void doSubmit() {

		dialogHelper.setTitle(getResources().getString(R.string.soft_init));
		dialogHelper.setMessage(getResources().getString(R.string.hint_soft_init));
		// The progress dialog is shown before the thread starts. RestartHandler calls
		// dialogHelper.dismissDialogs when message 1 arrives.
		dialogHelper.showProgress();

		// The work runs off the UI thread. A restart requested through the handler field is still
		// handled on the looper thread that created that handler.
		new Thread(new SoftInitRunnable(this)).start();

	}

	@Override
	protected final void doClear() {

	}

	@Override
	protected final Handler createHandler() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Mark:构造视图列表数据集合
		settingItems = new ArrayList();
		// Row order is fixed because onItemClick acts on the list position; index 5 is the traffic
		// row added last.
		settingItems.add(buildSettingItem("", "软件操作引导，和使用帮助",
				R.drawable.soft_setting_user_guide, SysApplication.guideEnabled));
		settingItems.add(buildSettingItem("", "功能操作提示信息",
				R.drawable.soft_setting_action_remark, SysApplication.explainEnabled));
		settingItems.add(buildSettingItem("", "软件操作时的音效声音",
				R.drawable.soft_setting_sound, SysApplication.soundEnabled));
		settingItems.add(buildSettingItem("", "当有新的通知公告信息时通知栏提醒",
				R.drawable.soft_setting_notice, SysApplication.noticeEnabled));
		settingItems.add(buildSettingItem("", "当有新版本时提示软件更新",
				R.drawable.soft_setting_update_hint, SysApplication.updateEnabled));
		settingItems.add(buildSettingItem("", "网络流量使用信息",
				R.drawable.soft_setting_security_updated_password, SysApplication.trafficEnabled));

		// Mark:构造Adapter
		settingAdapter = new SimpleAdapter(this, settingItems,
				R.layout.item_soft_setting_soft, new String[] { "setting_name",
						"setting_state", "setting_ico", "wiper_switch" },
				new int[] { R.id.tv_soft_settiong_item,
						R.id.tv_soft_settiong_item_state,
						R.id.soft_settomg_iv_ico,
						R.id.soft_settomg_iv_right_wiper_switch });

		// The binder handles only WiperSwitch views. For every other column it returns false, so
		// SimpleAdapter binds text and image itself.
		settingAdapter.setViewBinder(new WiperSwitchViewBinder(this));

		// Mark:构建Listview
		settingList.setAdapter(settingAdapter);

	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		Intent intent = new Intent();

		switch (position) {
		// The sixth row stores this app's current send and receive counters as a STATE_ON row.
		// TrafficStatisticsActivity then adds the first STATE_ON row it reads to its totals.
		case 5:
			
			//加载流量统计
			CacheDbHelper dbHelper=new CacheDbHelper(this);
			SQLiteDatabase db= dbHelper.getWritableDatabase();
			
			TrafficEntity entity=new TrafficEntity();
			
			//时间
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// The yyyy-MM-dd prefix of this timestamp is what TrafficStatisticsActivity matches
			// with contains to find today's records.
			String sendTime= simpleDateFormat.format(System.currentTimeMillis());
			
			entity.setCreateDate(sendTime);
			
			//上线
			entity.setState(TrafficEntity.STATE_ON);
			
			//发送
			entity.setTraffic(TrafficStats.getUidTxBytes(this.getApplicationInfo().uid));
			
			//接受
			entity.setValue(TrafficStats.getUidRxBytes(this.getApplicationInfo().uid));
			
			  DaoProvider.getTrafficDao().insertTraffic(db, entity);
			  
                // The database and helper are closed right after the insert, before the statistics
                // page opens its own connection.
                db.close();
			  	dbHelper.close();
			  
			intent.setClass(this,TrafficStatisticsActivity.class);
			startActivity(intent);
			
		default:
			break;
		}
	}
}
