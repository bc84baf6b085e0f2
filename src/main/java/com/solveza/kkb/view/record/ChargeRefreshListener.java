package com.solveza.kkb.view.record;

import com.xs.common.HttpUtil;
import com.xs.common.pullrefresh.ui.o;

final class ChargeRefreshListener implements o {

	private ChargeRecordFragment chargeFragment;

	ChargeRefreshListener(ChargeRecordFragment fragment) {
		this.chargeFragment = fragment;
	}

	@Override
	public final void a() {
		if (this.chargeFragment.loadReady) {
			this.chargeFragment.isRefreshMode = true;
			this.chargeFragment.loadReady = false;
			this.chargeFragment.setPageIndex(this.chargeFragment.pageIndex = 0);
			HttpUtil
					.httpGet(
							"http://www.examprep.example/JsonAPI/StaffOrderRecordByJson/ListByJson",
							this.chargeFragment.requestParams,
							new ChargeResponseHandler(this.chargeFragment));
		} else {
			if (this.chargeFragment.isRefreshMode) {
				this.chargeFragment.refreshListView.c();
			} else {
				this.chargeFragment.refreshListView.b();
			}
		}
	}

	@Override
	public final void b() {
		if (this.chargeFragment.loadReady) {
			this.chargeFragment.isRefreshMode = false;
			this.chargeFragment.loadReady = false;
			this.chargeFragment.setPageIndex(++this.chargeFragment.pageIndex);
			HttpUtil
					.httpGet(
							"http://www.examprep.example/JsonAPI/StaffOrderRecordByJson/ListByJson",
							this.chargeFragment.requestParams,
							new ChargeResponseHandler(this.chargeFragment));
		} else {
			if (this.chargeFragment.isRefreshMode) {
				this.chargeFragment.refreshListView.c();
			} else {
				this.chargeFragment.refreshListView.b();
			}
		}
	}
}
