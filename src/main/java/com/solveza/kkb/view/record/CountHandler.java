/*
 * Shows the activity's order and cost counts on its two channel buttons whenever message 2
 * arrives, reading the counts the activity holds at that moment. A count of zero or less clears
 * that button's text, and other message codes are ignored.
 */
package com.solveza.kkb.view.record;

import android.os.Handler;
import android.os.Message;

final class CountHandler extends Handler {
	private RecordActivity activity;

	/**
	 * 构造函数
	 */
	CountHandler(RecordActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 处理消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (activity.ordercount > 0) {
				activity.channelLeftButton.setText("" + activity.ordercount + ")");
			} else {
				activity.channelLeftButton.setText("");
			}
			if (activity.costcount > 0) {
				activity.channelRightButton.setText("" + activity.costcount + ")");
			} else {
				activity.channelRightButton.setText("");
			}
			break;
		default:
			break;
		}
	}
}
