/*
 * Lists the user's consumption records in a pull-to-refresh list, working the same way as the
 * charge list. ConsumptionRefreshListener posts paged requests and RecordLoadCallback handles the
 * replies, both through this fragment's package-private fields. loadReady keeps one request in
 * flight, isRefreshMode picks replace or append, and pageIndex is sent as "pageindex". Tapping a
 * row opens ConsumptionDetailActivity and marks the row read locally. Unlike the charge list, it
 * sends no "state" param and has stopRefresh for ending the pull state.
 */
package com.solveza.kkb.view.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.solveza.kkb.entity.bean.BeanEntity;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.NetConfig;
import com.xs.common.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心--消费记录
 */
public final class ConsumptionRecordFragment extends BaseListFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View rootView; 			// 根view
	private RelativeLayout emptyView; 	// 空界面
	private ListView listView; 		// ListView
	PullToRefreshListView refreshListView;
	/**
	 * Raw list of BeanEntity shared with the adapter and the load callback.
	 */
	List orders;
	RecordAdapter adapter;
	int pageIndex = 0;
	/**
	 * loadReady is true while no request runs; isRefreshMode is true for a pull-down, which
	 * replaces the list, and false for a pull-up, which appends to it.
	 */
	boolean loadReady = true, isRefreshMode = true;
	/**
	 * A single params object reused for every page; only pageindex changes.
	 */
	RequestParams requestParams = new RequestParams();

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orders = new ArrayList();
		emptyView = (RelativeLayout) rootView.findViewById(android.R.id.empty); 
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		listView = refreshListView.getRefreshableView(); 	//获取listview
		listView.setDivider(null);
		listView.setBackgroundResource(getResources().getColor(
				android.R.color.transparent));
		listView.setOnItemClickListener(this);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		// Schedules the first pull-down refresh 500 ms later, which loads page 0.
		refreshListView.doPullRefreshing(true, 500L); 			//延迟进入下拉刷新
		updateRefreshTime();	
		adapter = new RecordAdapter(orders, getActivity());
		listView.setAdapter(adapter);
		requestParams.put("passid", SysApplication.passId);
		requestParams.put("pwd", SysApplication.password);
		// Rows are requested in pages of NetConfig.PAGE_SIZE.
		requestParams.put("pagesize", NetConfig.PAGE_SIZE + "");
		setPageIndex(0);
		
		listView.setOnItemClickListener(this);
		emptyView.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new ConsumptionRefreshListener(this));
	}
	
	@SuppressLint("SimpleDateFormat")
	final void updateRefreshTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String time = dateFormat.format(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(time);
	}
	
	/**
	 * 结束刷新状态
	 */
	static void stopRefresh(ConsumptionRecordFragment fragment) {
		fragment.adapter.notifyDataSetChanged();
		fragment.refreshListView.onPullDownRefreshComplete();
		fragment.refreshListView.onPullUpRefreshComplete();
	}

	/**
	 * 更新分页
	 */
	void setPageIndex(int pageIndex) {
		// Replaces the previous pageindex value, so setPageIndex(2) sends "2".
		requestParams.put("pageindex", pageIndex+"");
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			// Tapping the empty view retries the load: it starts a refresh after 20 ms and shows
			// the list area again.
			case android.R.id.empty:
				refreshListView.doPullRefreshing(true, 20L);
				showData(true, 0, 0);
				break;
		}
	}

	@Override
	protected final void onRefresh() {
		
	}

	@Override
	protected final void onLoadMore() {
		
	}
	
	protected final void showData(boolean hasData, int textResId, int subResId) {
		showListState(refreshListView, emptyView, hasData, textResId, subResId);
	}
	
	@Override
	protected final Handler getHandler() {
		return null;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle bundle) {
		rootView = inflater.inflate(
				R.layout.fragment_record, container, false);
		return rootView;
	}

	@Override
	public final void onItemClick(AdapterView parent,
			View view, int position, long id) {
		BeanEntity beanEntity = (BeanEntity) orders.get(position);
		Intent intent = new Intent(getActivity(), ConsumptionDetailActivity.class).putExtra("bean", beanEntity);
		startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_shove_in_anim, R.anim.activity_shove_out_anim);
        ((BeanEntity) orders.get(position)).setIsread(true);
	}

	@Override
	public final void onResume() {
		super.onResume();
        // Redraws the rows when the user returns from the detail screen.
        adapter.notifyDataSetChanged();
        
	}
}
