/*
 * Copies one count from a broadcast into the activity, picking ordercount or costcount by the
 * "type" extra, then sends message 2 to the activity's handler so both button labels are redrawn.
 * A missing count extra reads as 0, which blanks that label.
 */
package com.solveza.kkb.view.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CountReceiver extends BroadcastReceiver {
	private RecordActivity activity;

	CountReceiver(RecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		if (type.equals("ordercount")) {
			activity.ordercount = intent.getLongExtra("ordercount", 0L);
		}
		if (type.equals("costcount")) {
			activity.costcount = intent.getLongExtra("costcount", 0L);
		}
		activity.handler.sendEmptyMessage(2);
	}
}
