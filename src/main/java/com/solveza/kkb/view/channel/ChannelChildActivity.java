/*
 * Shows the child subjects of one parent subject, loaded page by page from the server, and lets
 * the user either go one level deeper or choose a leaf subject. A pull refresh makes
 * ChildRefreshListener run a ListLoadTask with requestParams. The result comes back through
 * ChildActivityHandler as message 100 or 101 to onListLoaded or onNetworkError. Picking a leaf
 * submits SaveChannelTask on the shared executor, and its message 800 leads to navigateToIndex.
 * canLoad, refreshing, itemList, requestParams and handler are package-visible because the
 * listener reads and writes them directly.
 */
package com.solveza.kkb.view.channel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.kkb.adapter.questions.ChannelChildAdapter;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.view.PageActivity;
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
 * 科目选择二级界面
 *
 */
public class ChannelChildActivity extends PageActivity implements AdapterView.OnItemClickListener{

	private ChannelChildAdapter adapter; 		// 科目列表数据适配器
	private ListView listView; 				// 列表
	private ChannelEntity channelEntity; 		// 上级科目
	private List dbList;				 		// 查询数据库库中已下载的题库列表
	private RelativeLayout emptyLayout; 		// 无数据时显示的面板
	
	private TextView channelTitleView; 				// 当前科目
	PullToRefreshListView refreshListView; 		// 刷新控件

	List itemList; 							// 数据列表
	Map requestParams;							// 请求参数	
	/**
	 * Cleared by the listener when a request starts and set again by both result callbacks, so
	 * only one page request runs at a time.
	 */
	boolean canLoad = true;						// 是否可以加载下一页	
	/**
	 * True for a first-page refresh and false for a next-page load; onListLoaded uses it to decide
	 * whether to replace or append.
	 */
	boolean refreshing = true;					// 是否正在下拉刷新	
	final ChildActivityHandler handler = new ChildActivityHandler(this);
	/**
	 * Subjects clicked on the way down, passed to each deeper screen as the "list" extra.
	 */
	private List selectedEntities;
	
	/**
	 * Both indicators are ended because either a refresh or a next-page load may be the one that
	 * just finished.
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
	
	
	/**
	 * 查询结果回调
	 */
	public final void onListLoaded(List moreItemList) {
		canLoad = true;
		if(refreshing){
			updateRefreshTime();
			itemList.clear();
		}		
				
		if (moreItemList != null) {
			// A full page (at least PAGE_SIZE items) means another page may exist; a shorter or
			// empty page turns further loading off.
			if (moreItemList.size() >= NetConfig.PAGE_SIZE) {
				refreshListView.setHasMoreData(true);
			} else {
				refreshListView.setHasMoreData(false);
			}
			itemList.addAll(moreItemList);
		}
		
		// An empty list after the merge shows the search guide in the empty panel instead of the
		// list.
		if (itemList.size() > 0) {
			onResultState(true, 0, 0);
		} else {
			onResultState(false, R.string.guide_search, R.string.guide_search_content);
		}
		finishRefresh();
	}
	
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
	@Override
	protected final void onResultState(boolean hasData, int resId,
			int resContentId) {
		showListState(this.refreshListView, this.emptyLayout, hasData, resId, resContentId);
	}
	
	/**
	 * 绑定监听事件
	 */
	@Override
	protected final void bindClicks() {
		super.bindClicks();
		listView.setOnItemClickListener(this);
		emptyLayout.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new ChildRefreshListener(this));
	}
	
	@Override
	public final void onRightClick() {
	}

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(
				R.string.info_center_kmxz));
	}


	@Override
	protected final void findViews() {
		super.findViews();
		selectedEntities = new ArrayList();
		itemList = new ArrayList();
		channelEntity = (ChannelEntity) this.getIntent().getSerializableExtra(
				"id");
		// The launching screen must supply both the "id" parent subject and the "list" extra; a
		// missing list makes addAll throw.
		selectedEntities.addAll((List)this.getIntent().getSerializableExtra("list"));
		dbList = new ArrayList();
		KkbDbHelper dbHelper = new KkbDbHelper(this);
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    dbList.addAll(DaoProvider.getInstance().getChannelDao().getAllChannels(db));
	    db.close();
	    dbHelper.close();
		channelTitleView = (TextView) findViewById(R.id.channel_tv_child_title);
		channelTitleView.setText(channelEntity.getClassName());
	
		emptyLayout = (RelativeLayout) findViewById(android.R.id.empty);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		listView = refreshListView.getRefreshableView();
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.doPullRefreshing(true, 500);
		updateRefreshTime();
		adapter = new ChannelChildAdapter(itemList, this);
		listView.setAdapter(adapter);
		requestParams = new HashMap();
		// Only the parent id and credentials are fixed here; the listener adds pagesize and
		// pageindex for each request.
		requestParams.put("parentid", channelEntity.getId());
		requestParams.put("passid", SysApplication.passId);
		requestParams.put("pwd", SysApplication.password);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_channel_child;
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
	protected final void onReturnClick() {
		super.onReturnClick();
	}
	
	/**
	 * 处理数据加载失败的情况
	 */
	public final void onNetworkError() {
		canLoad = true;
		finishRefresh();
		// With items already shown, a failure only raises a toast and keeps the list; with none,
		// the network error guide fills the empty panel.
		if (itemList.size() > 0) {
			showToast("网络异常,请稍后再试");
		} else {
			onResultState(false, R.string.guide_network_error,
					R.string.guide_network_error_content);
		}
	}
	/**
	 * 设置下载科目
	 */
	public final void navigateToIndex() {
		getLoadingDialog().dismiss();
		// Also closes ChannelActivity, so instance must be non-null here; the index screen then
		// opens on page 0.
		ChannelActivity.instance.finish();
		this.startActivity(new Intent(this, IndexActivity.class));
		IndexActivity.setCurrentPage(0);
		this.finishActivity(true);
	}
	 
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case android.R.id.empty:			// 重新加载数据		
				// Restarts a refresh and hides the empty panel, so the list area is visible while
				// it loads.
				refreshListView.doPullRefreshing(true, 20);				
				onResultState(true, 0, 0);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SysApplication.passId == null || "".equals(SysApplication.passId) || SysApplication.password == null || "".equals(SysApplication.password)) {
			showToast("请先登陆");
			Intent intent = new Intent(this, LoginAcitvity.class);
			startActivity(intent);
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued load and save messages so none reaches this activity after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		adapter.clearCache();
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ChannelEntity entity = (ChannelEntity) itemList.get(position);
		selectedEntities.add(entity);
	    // The entity has already joined the path; isNotChild true opens this same screen one level
	    // deeper with the grown path, otherwise the entity is saved as the chosen subject.
	    if(entity.isNotChild()){
	    	Intent intent = new Intent(this, ChannelChildActivity.class);
	    	 intent.putExtra("id", entity);
	    	 intent.putExtra("list", (Serializable)selectedEntities);
	    	 startActivityForResult(intent, 1);
		}else{
			// While SysApplication.downloading is set, no subject is saved and only a hint toast
			// shows.
			if(SysApplication.downloading){
				Toast.makeText(this, getResources().getString(R.string.hint_in_down), Toast.LENGTH_SHORT).show();
			}else{
				// dbInfo is filled from the subject id before saving, so SaveChannelTask can store
				// it as the current database name.
				entity.setDbInfo(AppConfig.getQuestionDbName(entity.getId()));
				getLoadingDialog().setMessage("正在设置科目分类");
				getLoadingDialog().show();
				AppRuntime.getExecutor().submit(new SaveChannelTask(this, entity));
			}		
		}
	}
}
