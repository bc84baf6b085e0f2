/*
 * Handles messages on the looper of the thread that created it; message 0 binds the fragment's
 * adapter to its list view and refreshes the rows.
 */
package com.solveza.kkb.view.user;

import android.os.Handler;
import android.os.Message;

final class AdapterUpdateHandler extends Handler {
	private CityListFragment fragment;

	AdapterUpdateHandler(CityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fragment.listView.setAdapter(fragment.adapter);
			fragment.adapter.notifyDataSetChanged();
			break;
		}
	}
}
