/*
 * Starts page requests for ChannelChildActivity by writing pagesize and pageindex into its shared
 * requestParams and running a ListLoadTask whose result goes to the activity's handler. canLoad
 * admits one request at a time, and refreshing records which kind is running.
 */
package com.solveza.kkb.view.channel;

import com.solveza.kkb.view.ListLoadTask;
import com.xs.common.pullrefresh.ui.OnRefreshListener;
import com.xs.common.NetConfig;

/**
 * 二级科目选择刷新和加载更多监听 
 *
 */
final class ChildRefreshListener implements OnRefreshListener {
	
	private ChannelChildActivity activity;
	
	ChildRefreshListener(ChannelChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh() {
		if (activity.canLoad) { 				// 刷新
			activity.canLoad = false;
			activity.refreshing = true;	
			activity.requestParams.put("pagesize", NetConfig.PAGE_SIZE.toString());
			// A refresh always asks for page 0, and onListLoaded then replaces itemList.
			activity.requestParams.put("pageindex", "0");
			ListLoadTask task = new ListLoadTask(activity.requestParams, activity.handler);
			task.execute("https://www.service.example/JsonAPI/ClassExamByJson/ListByParentIDByJson");
		} else {
			// 刷新时拖动又触发加载事件, 则立即结束
			if(activity.refreshing){
				activity.refreshListView.onPullUpRefreshComplete();
			}else{
				activity.refreshListView.onPullDownRefreshComplete();
			}			
		}
	}

	@Override
	public final void onPullUpToRefresh() {
		if (activity.canLoad) { // 加载更多
			activity.canLoad = false;
			activity.refreshing = false;
			activity.requestParams.put("pagesize", NetConfig.PAGE_SIZE.toString());
			// The next page index is the item count divided by the page size, rounded up: with a
			// page size of 20 and 40 items it is (40 + 19) / 20 = 2.
			activity.requestParams.put("pageindex", ((activity.itemList.size() + NetConfig.PAGE_SIZE - 1) / NetConfig.PAGE_SIZE) +"");
			ListLoadTask task = new ListLoadTask(activity.requestParams, activity.handler);
			task.execute("https://www.service.example/JsonAPI/ClassExamByJson/ListByParentIDByJson");
		} else {
			// 加载时拖动又触发刷新事件, 则立即结束
			if(activity.refreshing){
				activity.refreshListView.onPullUpRefreshComplete();
			}else{
				activity.refreshListView.onPullDownRefreshComplete();
			}
		}
	}
}
