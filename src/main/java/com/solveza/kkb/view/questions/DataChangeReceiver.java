/*
 * Reacts to the "data_change_receiver" broadcast by starting a pull-down refresh on the
 * NotDownloadFragment after 500 ms.
 */
package com.solveza.kkb.view.questions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DataChangeReceiver extends BroadcastReceiver {

	public DataChangeReceiver(NotDownloadFragment notDownloadFragment) {
		super();
		fragment = notDownloadFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Set first so the results that arrive replace the list rather than being appended.
		fragment.refreshing = true;
		fragment.refreshListView.doPullRefreshing(true, 500L);
	}

	private NotDownloadFragment fragment;
}
