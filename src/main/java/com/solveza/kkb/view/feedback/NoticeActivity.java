/*
 * Lists notices in a pull-to-refresh list and opens a notice's detail screen when it is tapped.
 * findViews builds the request map once. NoticeRefreshListener updates pageIndex, writes it with
 * putPageIndex and sends the map. NoticeListCallback then fills noticeList and calls
 * finishRefresh. After returning from a detail screen, the tapped notice is marked read locally.
 */
package com.solveza.kkb.view.feedback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solveza.kkb.entity.NoticeEntity;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.pullrefresh.ui.PullToRefreshListView;
import com.xs.common.AppRuntime;
import com.xs.common.NetConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class NoticeActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Request map from AppRuntime.getCache(). passid, pwd, pagesize and type stay fixed; only
	 * pageindex is rewritten.
	 */
	HashMap params;
	private RelativeLayout emptyView;
	PullToRefreshListView refreshListView;
	List noticeList;
	private ListView listView;
	private NoticeAdapter noticeAdapter;
	private NoticeEntity selectedNotice;

	int pageIndex = 0;
	/**
	 * False while a list request runs. NoticeListCallback sets it back to true as soon as the
	 * result arrives.
	 */
	boolean idle = true;

	/**
	 * True when the next result replaces the list from page 0. False when the result is appended.
	 */
	boolean isRefreshing = true;

	/**
	 * Must be called after each pageIndex change, since the map holds the value as a string.
	 */
	final void putPageIndex() {

		params.put("pageindex", pageIndex + "");

	}

	/**
	 * Ends both the pull-down and pull-up indicators, whichever is active.
	 */
	final void finishRefresh() {
		noticeAdapter.notifyDataSetChanged();
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();

	}

	@SuppressLint("SimpleDateFormat")
    final void updateRefreshTime() {

        String refreshTime = new SimpleDateFormat("MM-dd HH:mm")
                .format(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(refreshTime);

    }
	
	@Override
    protected final void onResultState(boolean hasResult, int hint, int hintContent) {
        showListState(refreshListView, emptyView, hasResult, hint, hintContent);
    }

	/*
	 * 绑定事件
	 */
	@Override
	protected final void bindClicks() {
		super.bindClicks();
		emptyView.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new NoticeRefreshListener(this));
	}

	/*
	 * 初始化
	 */
	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.info_center_tzgg));
	}

	/*
	 * 查找组件
	 */
	@Override
	protected final void findViews() {
		super.findViews();
		emptyView = (RelativeLayout) findViewById(android.R.id.empty);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		listView = refreshListView.getRefreshableView();

		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.doPullRefreshing(true, 500L);
		updateRefreshTime();
		// 特别强调：使用缓存
		params = AppRuntime.getCache();
		// Cleared first so the map holds only the keys set here.
		params.clear();
		params.put("passid", SysApplication.passId);
        params.put("pwd", SysApplication.password);
		params.put("pagesize", NetConfig.PAGE_SIZE + "");
		params.put("type", "2");

		putPageIndex();

		noticeList = new ArrayList();
		noticeAdapter = new NoticeAdapter(this, noticeList);
		listView.setAdapter(noticeAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_notice;
	}

	@Override
	public final void onRightClick() {
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		startActivity(new Intent(this,
				NoticeDetailActivity.class).putExtra("notice",
				(selectedNotice = (NoticeEntity) noticeList.get(position))));
	}

	@Override
	protected void onRestart() {
		// Runs on return from NoticeDetailActivity. The tapped unread notice is flagged read
		// locally, so its new-hint icon hides without a refetch.
		if (selectedNotice != null && !selectedNotice.isIsread()) {
			selectedNotice.setIsread(true);
			noticeAdapter.notifyDataSetChanged();
		}
		super.onRestart();
	}
}
