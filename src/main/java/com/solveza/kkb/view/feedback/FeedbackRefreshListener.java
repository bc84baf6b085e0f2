/*
 * Starts feedback list fetches from pull gestures. FeedbackActivity.idle allows one request at a
 * time, and isRefreshing tells FeedbackListHandler how to apply the page.
 */
package com.solveza.kkb.view.feedback;

import com.xs.common.pullrefresh.ui.OnRefreshListener;

final class FeedbackRefreshListener implements OnRefreshListener {
	private FeedbackActivity activity;

	FeedbackRefreshListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh() {

		if (activity.idle) {
			activity.isRefreshing = false;
			activity.idle = false;

			// Pre-increment: starting from pageIndex 0, this requests page 1, then page 2, and so
			// on.
			activity.loadFeedbacks(++activity.pageIndex);

		} else {
			// While busy, the gesture just ends. Which indicator closes follows the mode of the
			// in-flight request.
			if (activity.isRefreshing) {
				activity.refreshListView.onPullUpRefreshComplete();
			} else {
				activity.refreshListView.onPullDownRefreshComplete();
			}
		}

	}

	@Override
	public final void onPullUpToRefresh() {
		if (activity.idle) {
			activity.isRefreshing = true;
			activity.idle = false;

			activity.loadFeedbacks(activity.pageIndex = 0);

		} else {
			if (activity.isRefreshing) {
				activity.refreshListView.onPullUpRefreshComplete();
			} else {
				activity.refreshListView.onPullDownRefreshComplete();
			}
		}
	}
}
