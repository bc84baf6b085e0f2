/*
 * Does for ChannelFragment what ChildRefreshListener does for the child screen: a pull down
 * requests page 0 and a pull up requests the next page, each through ListLoadTask to the
 * fragment's handler. canLoad and refreshing on the fragment stop a second request from starting
 * until onListLoaded or onNetworkError reopens loading.
 */
package com.solveza.kkb.view.channel;

import com.solveza.kkb.view.ListLoadTask;
import com.xs.common.pullrefresh.ui.OnRefreshListener;
import com.xs.common.NetConfig;

/**
 * 科目选择列表刷新和加载更多监听 
 *
 */
final class FragmentRefreshListener implements OnRefreshListener {
	
	private ChannelFragment fragment;
	
	FragmentRefreshListener(ChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		if (fragment.canLoad) { 				// 刷新
			fragment.canLoad = false;
			fragment.refreshing = true;	
			fragment.requestParams.put("pagesize", NetConfig.PAGE_SIZE.toString());
			fragment.requestParams.put("pageindex", "0");
			ListLoadTask task = new ListLoadTask(fragment.requestParams, fragment.handler);
			task.execute("https://www.service.example/JsonAPI/ClassExamByJson/ListByParentIDByJson");
		} else {
			// 刷新时拖动又触发加载事件, 则立即结束
			if(fragment.refreshing){
				fragment.refreshListView.onPullUpRefreshComplete();
			}else{
				fragment.refreshListView.onPullDownRefreshComplete();
			}			
		}
	}

	@Override
	public final void onPullUpToRefresh() {
		if (fragment.canLoad) { // 加载更多
			fragment.canLoad = false;
			fragment.refreshing = false;
			fragment.requestParams.put("pagesize", NetConfig.PAGE_SIZE.toString());
			// Rounding up matters after a short page: with a page size of 20 and 25 items, (25 +
			// 19) / 20 gives 2, not 1.
			fragment.requestParams.put("pageindex", ((fragment.channelList.size() + NetConfig.PAGE_SIZE - 1) / NetConfig.PAGE_SIZE) +"");
			ListLoadTask task = new ListLoadTask(fragment.requestParams, fragment.handler);
			task.execute("https://www.service.example/JsonAPI/ClassExamByJson/ListByParentIDByJson");
		} else {
			// 加载时拖动又触发刷新事件, 则立即结束
			if(fragment.refreshing){
				fragment.refreshListView.onPullUpRefreshComplete();
			}else{
				fragment.refreshListView.onPullDownRefreshComplete();
			}
		}
	}
}
