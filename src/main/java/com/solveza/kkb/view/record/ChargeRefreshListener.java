/*
 * Turns pull gestures on ChargeRecordFragment's list into paged POSTs to the charge record
 * endpoint, each with a new ChargeResponseHandler. A pull-down resets pageIndex to 0 and sets
 * refresh mode, while a pull-up increments pageIndex and sets append mode. Both clear loadReady
 * before sending, so a gesture made during a running request only ends the pull indicator.
 */
package com.solveza.kkb.view.record;

import com.xs.common.HttpUtil;
import com.xs.common.pullrefresh.ui.OnRefreshListener;

final class ChargeRefreshListener implements OnRefreshListener {

	private ChargeRecordFragment chargeFragment;

	ChargeRefreshListener(ChargeRecordFragment fragment) {
		this.chargeFragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		if (this.chargeFragment.loadReady) {
			this.chargeFragment.isRefreshMode = true;
			this.chargeFragment.loadReady = false;
			// Assigns 0 to pageIndex and passes that value to setPageIndex in one expression, so
			// the request asks for the first page.
			this.chargeFragment.setPageIndex(this.chargeFragment.pageIndex = 0);
			HttpUtil
					.httpPost(
							"https://www.examprep.example/JsonAPI/StaffOrderRecordByJson/ListByJson",
							this.chargeFragment.requestParams,
							new ChargeResponseHandler(this.chargeFragment));
		} else {
			// A request is already running, so none is sent and only the pull indicator is closed.
			if (this.chargeFragment.isRefreshMode) {
				this.chargeFragment.refreshListView.onPullUpRefreshComplete();
			} else {
				this.chargeFragment.refreshListView.onPullDownRefreshComplete();
			}
		}
	}

	@Override
	public final void onPullUpToRefresh() {
		if (this.chargeFragment.loadReady) {
			this.chargeFragment.isRefreshMode = false;
			this.chargeFragment.loadReady = false;
			// The pre-increment requests the next page: after a refresh at page 0, the first
			// pull-up asks for page 1.
			this.chargeFragment.setPageIndex(++this.chargeFragment.pageIndex);
			HttpUtil
					.httpPost(
							"https://www.examprep.example/JsonAPI/StaffOrderRecordByJson/ListByJson",
							this.chargeFragment.requestParams,
							new ChargeResponseHandler(this.chargeFragment));
		} else {
			if (this.chargeFragment.isRefreshMode) {
				this.chargeFragment.refreshListView.onPullUpRefreshComplete();
			} else {
				this.chargeFragment.refreshListView.onPullDownRefreshComplete();
			}
		}
	}
}
