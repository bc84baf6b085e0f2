package com.solveza.kkb.view.record;

import com.xs.common.HttpUtil;
import com.xs.common.pullrefresh.ui.o;

final class ConsumptionRefreshListener implements o {

	ConsumptionRefreshListener(ConsumptionRecordFragment fragment) {
		consumptionFragment = fragment;
	}

	private ConsumptionRecordFragment consumptionFragment;

	@Override
	public final void a() {
		if (consumptionFragment.loadReady) {
			consumptionFragment.isRefreshMode = true;
			consumptionFragment.loadReady = false;
			consumptionFragment.setPageIndex(consumptionFragment.pageIndex = 0);
			HttpUtil.httpGet(
					"http://www.examprep.example/JsonAPI/ICostRecordByJson",
					consumptionFragment.requestParams, new RecordLoadCallback(
									consumptionFragment));
		} else {
			if (consumptionFragment.isRefreshMode) {
				consumptionFragment.refreshListView.c();
			} else {
				consumptionFragment.refreshListView.b();
			}
		}
	}

	@Override
	public final void b() {
		if (consumptionFragment.loadReady) {
			consumptionFragment.isRefreshMode = false;
			consumptionFragment.loadReady = false;
			consumptionFragment
					.setPageIndex(++consumptionFragment.pageIndex);
			HttpUtil.httpGet(
					"http://www.examprep.example/JsonAPI/ICostRecordByJson",
					consumptionFragment.requestParams, new RecordLoadCallback(
									consumptionFragment));
		} else {
			if (consumptionFragment.isRefreshMode) {
				consumptionFragment.refreshListView.c();
			} else {
				consumptionFragment.refreshListView.b();
			}
		}
	}

}
