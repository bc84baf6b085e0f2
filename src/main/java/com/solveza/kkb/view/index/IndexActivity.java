/*
 * Hosts a two-page pager and handles the back key. On the first page, one press arms a two-second
 * exit window and a second press inside it exits, or asks first while a download runs; on any
 * other page, back returns to the first page. exitApp sends a traffic-statistics broadcast, clears
 * shared session state, then finishes and kills background processes. The page index and pager are
 * static and shared with setCurrentPage.
 */
package com.solveza.kkb.view.index;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solveza.kkb.adapter.questions.IndexViewPageAdapter;
import com.solveza.kkb.view.HintDialog;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.setting.TrafficStatisticsBroadcastReceiver;
import com.xs.common.AppRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 主界面
 * 
 */
public class IndexActivity extends FragmentActivity implements
		OnPageChangeListener {
	private List fragments;

	/**
	 * Set by the first back press and cleared by ExitResetTask after two seconds; it is
	 * package-visible so that task can reset it.
	 */
	static boolean exitPending = false;
	private static int currentPage;

	/**
	 * Static so setCurrentPage can move the pager from other code; it stays null until onCreate
	 * runs.
	 */
	private static ViewPager viewPager;

	final void exitApp() {
		// 统计流量
		final TrafficStatisticsBroadcastReceiver receiver = new TrafficStatisticsBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solveza.kkb.view.IndexActivity");
		// The receiver is registered only around this one broadcast.
		registerReceiver(receiver, filter);
		sendBroadcast(new Intent("com.solveza.kkb.view.IndexActivity"));
		unregisterReceiver(receiver);

		// The sync flag and credentials are kept while a download is still running; otherwise they
		// are cleared, as on network loss.
		if (!SysApplication.downloading) {
			SysApplication.pendingSync = false;
			SysApplication.password = null;
			SysApplication.passId = null;
		}
		SysApplication.versionChanged = false;
		SysApplication.firstRun = false;

		finish();
		AppRuntime.release();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
	}

	/**
	 * Animates to the given page, and does nothing before onCreate has set the pager.
	 */
	public static void setCurrentPage(int page) {
		if (viewPager != null)
			viewPager.setCurrentItem(page, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		viewPager = (ViewPager) findViewById(R.id.index_view_page);
		viewPager.setOnPageChangeListener(this);
		fragments = new ArrayList();
		fragments.add(new IndexFragment());
		fragments.add(new InfoCenterFragment());
		viewPager.setAdapter(new IndexViewPageAdapter(
				getSupportFragmentManager(), fragments));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (currentPage == 0) {
				if (!exitPending) {
					exitPending = true;
					Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT)
							.show();
					Timer timer = new Timer();
					// For example, a second press 1.5 s after the first exits, while one at 2.5 s
					// finds the flag reset and starts the window again.
					timer.schedule(new ExitResetTask(this), 2000L);

				} else {
					if (SysApplication.downloading) {
						HintDialog hintDialog = new HintDialog(this);
						hintDialog.setMessage("后台正在下载题库信息， 退出后将在后台继续下载，确认退出？");
						hintDialog.showDoubleButton();
						hintDialog.setListener(new ExitDialogListener(this));

						hintDialog.showDoubleButton();
					} else {
						exitApp();
						return false;
					}
				}
			} else {
				viewPager.setCurrentItem(0, true);
			}
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

}
