/*
 * Applies updates posted from worker threads on the handler's own thread. Message 0 attaches and
 * refreshes the province adapter; message 1 copies locationName into the header text.
 */
package com.solveza.kkb.view.user;

import android.os.Handler;
import android.os.Message;

final class LocationHandler extends Handler {
	private LocationFragment fragment;

	LocationHandler(LocationFragment locationFragment) {
		this.fragment = locationFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.listView.setAdapter(fragment.adapter);
			fragment.adapter.notifyDataSetChanged();
		} else if (1 == msg.what) {
			fragment.currentLocationText.setText(fragment.locationName);
		}
	}
}
