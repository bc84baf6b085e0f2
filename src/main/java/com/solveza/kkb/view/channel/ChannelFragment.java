/*
 * Lists top-level subjects fetched from the server inside ChannelActivity's new-selection tab,
 * paging the same way as ChannelChildActivity. onCreateView inflates rootView. onActivityCreated
 * then finds the views, builds the adapter and request parameters, and binds
 * FragmentRefreshListener, which runs ListLoadTask and hands results to this fragment's handler. A
 * click on a subject with children opens ChannelChildActivity with the clicked path. A click on a
 * leaf submits SaveChannelRunnable on the shared executor.
 */
package com.solveza.kkb.view.channel;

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
import android.widget.Toast;

import com.solveza.kkb.adapter.questions.ChannelAdapter;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.xs.common.pullrefresh.ui.PullToRefreshListView;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;
import com.xs.common.NetConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科目选择列表界面
 * 
 */
public final class ChannelFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ChannelAdapter adapter; 	// 科目列表数据适配器
	private ListView listView; 				// 列表
	private RelativeLayout emptyLayout; 		// 无数据时显示的面板
	

	PullToRefreshListView refreshListView; 	// 刷新控件
	List channelList; 					// 科目列表
	Map requestParams; 					// 请求参数
	/**
	 * Package-visible, together with refreshListView, channelList, requestParams and refreshing,
	 * because FragmentRefreshListener reads and sets them to keep a single request running.
	 */
	boolean canLoad = true;				// 是否可以加载下一页
	boolean refreshing = true;			// 是否正在下拉刷新
 	/**
 	 * Passed straight to ListLoadTask by the listener; getHandler below returns null, so this
 	 * field is the one that receives load results.
 	 */
 	final ChannelPageHandler handler = new ChannelPageHandler(this);
	private View rootView;
	/**
	 * Holds every subject clicked here and is sent to the child screen as its "list" extra.
	 */
	private List selectedList;
	/**
	 * 查询的数据显示
	 * 
	 * @param hasData
	 *            true列表有数据需要显示, false空数据状态提示
	 * @param resId
	 *            提示句柄
	 * @param resContentId
	 *            提示内容句柄
	 */
	private void updateEmptyState(boolean hasData, int resId, int resContentId){
		showListState(this.refreshListView, emptyLayout, hasData, resId, resContentId);
	}
	
	/**
	 * 完成刷新
	 */
	private void finishRefresh(){
		adapter.notifyDataSetChanged();
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}
	
	/**
	 * 更新刷新控件的刷新时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateRefreshTime(){
		String text = new SimpleDateFormat("MM-dd HH:mm").format(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(text);
	}
	
	@Override
	protected final void onRefresh() {
	}
	
	@Override
	protected final void onLoadMore() {
	}


	/**
	 * 查询结果回调
	 */
	public final void onListLoaded(List moreItemList) {
		canLoad = true;
		if(refreshing){
			updateRefreshTime();
			channelList.clear();
		}		
				
		if (moreItemList != null) {
			// For example, with a page size of 20, a reply of 20 items keeps further loading on
			// and a reply of 7 turns it off.
			if (moreItemList.size() >= NetConfig.PAGE_SIZE) {
				refreshListView.setHasMoreData(true);
			} else {
				refreshListView.setHasMoreData(false);
			}
			channelList.addAll(moreItemList);
		}
		
		if (channelList.size() > 0) {
			updateEmptyState(true, 0, 0);
		} else {
			// When the merged list is empty, the panel shows the search guide with the
			// downloaded-bank text.
			updateEmptyState(false, R.string.guide_search, R.string.guide_questionsbank_have_download);
		}
		finishRefresh();
	}

	@Override
	protected final Handler getHandler() {
		return null;
	}
	
	/**
	 * 处理数据加载失败的情况
	 */
	public final void onNetworkError() {
		canLoad = true;
		finishRefresh();
		// Existing items stay visible and only a toast reports the failure; an empty list gets the
		// network error guide instead.
		if (channelList.size() > 0) {
			showToast("网络异常,请稍后再试");
		} else {			
			updateEmptyState(false, R.string.guide_network_error, R.string.guide_network_error_content);
		}
	}

	/**
	 * 设置下载科目
	 */
	public final void navigateToIndex() {
		getLoadingDialog().dismiss();
		this.startActivity(new Intent(getActivity(), IndexActivity.class));
		IndexActivity.setCurrentPage(0);
		this.finishActivity(true);		
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When no passid or password is set, the login screen opens and the host activity
		// finishes, though the setup below still runs.
		if (SysApplication.passId == null || "".equals(SysApplication.passId) || SysApplication.password == null || "".equals(SysApplication.password)) {
			this.showToast("请先登陆");
			this.startActivity(new Intent(this.getActivity(), LoginAcitvity.class));
			this.getActivity().finish();
		}		
		// rootView is set in onCreateView, which runs before this callback, so it is non-null
		// here.
		emptyLayout = (RelativeLayout) rootView.findViewById(android.R.id.empty);
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		listView = refreshListView.getRefreshableView();
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.doPullRefreshing(true, 500);
		updateRefreshTime();
		channelList = new ArrayList();
		selectedList = new ArrayList();
		adapter = new ChannelAdapter(channelList, hostActivity);
		listView.setAdapter(adapter);
		requestParams = new HashMap();
		// This fixed parentid requests the first level; ChannelChildActivity puts the clicked
		// subject's id in its place.
		requestParams.put("parentid", "00000000-0000-0000-0000-000000000000");
		requestParams.put("passid", SysApplication.passId);
		requestParams.put("pwd", SysApplication.password);
		// Listeners are bound here, after the views they use have been found.
		listView.setOnItemClickListener(this);
		emptyLayout.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new FragmentRefreshListener(this));
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case android.R.id.empty:			// 重新加载数据	
				refreshListView.doPullRefreshing(true, 20);
				updateEmptyState(true, 0, 0);
				break;
			default:
				break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_channel, container, false);
		return rootView;
	}

	@Override
	public final void onDestroy() {
		// Removing queued messages keeps a late load result from reaching a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
		adapter.clearCache();
		super.onDestroy();
	}
	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When this fragment becomes visible again, the list redraws; the null check covers a
		// change that comes before onActivityCreated built the adapter.
		if (!hidden && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ChannelEntity entity = (ChannelEntity) channelList.get(position);
		selectedList.add(entity);
	    if(entity.isNotChild()){
	    	Intent intent = new Intent(hostActivity, ChannelChildActivity.class);
	    	intent.putExtra("id", entity);
	    	intent.putExtra("list", (Serializable)selectedList);
	    	// click_obj is copied from the host activity's intent, with the tv_select_channel id
	    	// as the default, so the child screen gets the same value.
	    	intent.putExtra("click_obj", hostActivity.getIntent().getIntExtra("click_obj", R.id.tv_select_channel));
	    	startActivityForResult(intent, 1);
		}else{
			// During a download no subject is saved; only the hint toast shows.
			if(SysApplication.downloading){
				Toast.makeText(hostActivity, getResources().getString(R.string.hint_in_down), Toast.LENGTH_SHORT).show();
			}else{
				entity.setDbInfo(AppConfig.getQuestionDbName(entity.getId()));
				getLoadingDialog().setMessage("正在设置科目分类");
				getLoadingDialog().show();
				AppRuntime.getExecutor().submit(new SaveChannelRunnable(this, entity));
			}		
		}
	}

}
