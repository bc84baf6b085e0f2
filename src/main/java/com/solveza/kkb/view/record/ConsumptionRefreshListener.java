/*
 * Turns pull gestures on ConsumptionRecordFragment's list into paged POSTs to the consumption
 * record endpoint, each answered by a new RecordLoadCallback. A pull-down resets to page 0 in
 * refresh mode, while a pull-up moves to the next page in append mode. Each clears loadReady
 * before sending, so a gesture made during a running request only closes the pull indicator.
 */
package com.solveza.kkb.view.record;

import com.xs.common.HttpUtil;
import com.xs.common.pullrefresh.ui.OnRefreshListener;

final class ConsumptionRefreshListener implements OnRefreshListener {

	ConsumptionRefreshListener(ConsumptionRecordFragment fragment) {
		consumptionFragment = fragment;
	}

	private ConsumptionRecordFragment consumptionFragment;

	@Override
	public final void onPullDownToRefresh() {
		if (consumptionFragment.loadReady) {
			consumptionFragment.isRefreshMode = true;
			consumptionFragment.loadReady = false;
			// Resets pageIndex to 0 and sends that value in one expression.
			consumptionFragment.setPageIndex(consumptionFragment.pageIndex = 0);
			HttpUtil.httpPost(
					"https://www.examprep.example/JsonAPI/ICostRecordByJson",
					consumptionFragment.requestParams, new RecordLoadCallback(
									consumptionFragment));
		} else {
			// A request is still running, so none is sent and only the indicator is closed.
			if (consumptionFragment.isRefreshMode) {
				consumptionFragment.refreshListView.onPullUpRefreshComplete();
			} else {
				consumptionFragment.refreshListView.onPullDownRefreshComplete();
			}
		}
	}

	@Override
	public final void onPullUpToRefresh() {
		if (consumptionFragment.loadReady) {
			consumptionFragment.isRefreshMode = false;
			consumptionFragment.loadReady = false;
			// The pre-increment means the first pull-up from page 0 asks for page 1, and pageIndex
			// keeps that value for the next pull-up.
			consumptionFragment
					.setPageIndex(++consumptionFragment.pageIndex);
			HttpUtil.httpPost(
					"https://www.examprep.example/JsonAPI/ICostRecordByJson",
					consumptionFragment.requestParams, new RecordLoadCallback(
									consumptionFragment));
		} else {
			if (consumptionFragment.isRefreshMode) {
				consumptionFragment.refreshListView.onPullUpRefreshComplete();
			} else {
				consumptionFragment.refreshListView.onPullDownRefreshComplete();
			}
		}
	}

}
