package com.xs.common.pullrefresh.ui;

/**
 * 下拉刷新、上拉加载更多监听
 */
public interface OnRefreshListener {

	/** 下拉刷新 */
	void onPullDownToRefresh();

	/** 上拉加载更多 */
	void onPullUpToRefresh();
}
