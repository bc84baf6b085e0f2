/*
 * Runs on the thread that built LocationListFragment. On message 0, posted by SubRegionLoader
 * after entities is filled, it attaches the adapter and refreshes the list.
 */
package com.solveza.kkb.view.user;

import android.os.Handler;
import android.os.Message;

final class ListHandler extends Handler {
	private LocationListFragment container;

	ListHandler(LocationListFragment locationListFragment) {
		this.container = locationListFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			container.listView.setAdapter(container.adapter);
			container.adapter.notifyDataSetChanged();
		}
	}
}
