/*
 * Vertical layout holding a hidden header label, a ListView that fills the space, and a hidden
 * footer label. A touch-up on the list after a long enough pull from the top starts a refresh: it
 * shows the header and calls onPullDownToRefresh. When scrolling stops on the last row, a
 * load-more starts: it shows the footer and calls onPullUpToRefresh. The flags stay set and the
 * labels stay shown until the caller reports completion through onPullDownRefreshComplete,
 * onPullUpRefreshComplete or resetState.
 */
package com.xs.common.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、滚动到底部加载更多的列表
 */
public class PullToRefreshListView extends LinearLayout implements AbsListView.OnScrollListener,
		View.OnTouchListener {

	// 下拉触发刷新的距离（dp）
	private static final int PULL_DISTANCE = 60;

	private ListView listView;
	private TextView headerView;
	private TextView footerView;
	private OnRefreshListener refreshListener;
	/**
	 * When set, this label is added after the refreshing text.
	 */
	private CharSequence lastUpdatedLabel;

	private boolean pullRefreshEnabled = true;
	private boolean hasMoreData = true;
	/**
	 * While refreshing is true, a second refresh and any load-more are blocked; while loading is
	 * true, another load-more is blocked.
	 */
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * Y position of the last ACTION_DOWN on the list, compared with the ACTION_UP position.
	 */
	private float downY;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = createLabel(context);
		// The header is added first, so it is child 0 of this layout, which ChannelTest relies on
		// to find it. The list gets height 0 with weight 1 so it fills the space between the two
		// labels.
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new ListView(context);
		listView.setOnScrollListener(this);
		listView.setOnTouchListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footerView = createLabel(context);
		footerView.setText("正在加载...");
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		// Padding is in pixels.
		label.setPadding(0, 20, 0, 20);
		label.setVisibility(GONE);
		return label;
	}

	public ListView getRefreshableView() {
		return listView;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	/** 上拉手势的开关：本控件没有上拉手势，滚动到底部总会加载更多 */
	public void setPullLoadEnabled(boolean enabled) {
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 延迟后显示头部并开始下拉刷新 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Posts to this view's queue, so startRefreshing runs on the UI thread after delayMillis.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	private void startRefreshing() {
		// A refresh that is already running is left alone, so the listener is not called twice.
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerView.setText(lastUpdatedLabel == null ? "正在刷新..." : "正在刷新...  最后更新：" + lastUpdatedLabel);
		headerView.setVisibility(VISIBLE);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh();
		}
	}

	/**
	 * The caller must call this when the refresh ends; until then refreshing stays true and blocks
	 * load-more.
	 */
	public void onPullDownRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		footerView.setVisibility(GONE);
	}

	/**
	 * Clears both states and hides both labels.
	 */
	public void resetState() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	/** 列表在顶部时下拉松手即刷新 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && pullRefreshEnabled
				&& event.getY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density
				&& listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0)) {
			startRefreshing();
		}
		// Returning false lets the ListView still handle the same events for scrolling and row
		// taps.
		return false;
	}

	/** 滚动停在列表底部时加载更多 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more starts only when scrolling stops with the last row visible, more data is
		// allowed, the list is not empty, and neither a refresh nor a load is running.
		if (scrollState == SCROLL_STATE_IDLE && hasMoreData && !loading && !refreshing
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			loading = true;
			footerView.setVisibility(VISIBLE);
			if (refreshListener != null) {
				refreshListener.onPullUpToRefresh();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
