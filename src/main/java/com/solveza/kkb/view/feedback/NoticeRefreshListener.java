/*
 * Starts notice list GET requests from pull gestures, one at a time via NoticeActivity.idle. Each
 * request sends the shared params map after the new page index is written into it.
 */
package com.solveza.kkb.view.feedback;

import com.solveza.kkb.util.AppUtils;
import com.xs.common.pullrefresh.ui.OnRefreshListener;

final class NoticeRefreshListener implements OnRefreshListener {
	private NoticeActivity activity;

	NoticeRefreshListener(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh() {
		if (activity.idle) {
			activity.isRefreshing = true;
			activity.idle = false;
			// Pull-down restarts from page 0 and marks the result as a full replacement.
			activity.pageIndex = 0;
			activity.putPageIndex();
			AppUtils.getAsync(activity, null,
					"https://www.portal.example/JsonAPI/NoticeByJson/ListByJson",
					activity.params, new NoticeListCallback(
							activity));
		} else {
			// While busy, the gesture only ends its indicator.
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
			activity.isRefreshing = false;
			activity.idle = false;
			// Pull-up moves to the next page, e.g. from 0 to 1, and its result is appended.
			++activity.pageIndex;
			activity.putPageIndex();
			AppUtils
					.getAsync(activity, null,
							"https://www.portal.example/JsonAPI/NoticeByJson/ListByJson",
							activity.params, new NoticeListCallback(
									activity));
		} else {
			if (activity.isRefreshing) {
				activity.refreshListView.onPullUpRefreshComplete();
			} else {
				activity.refreshListView.onPullDownRefreshComplete();
			}
		}
	}
}
