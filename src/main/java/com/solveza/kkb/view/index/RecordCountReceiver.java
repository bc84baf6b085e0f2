/*
 * Handles a broadcast saying one tip has been read. It lowers the fragment's overall tip total,
 * and the counter named by the type extra, by one, never below zero. It rebroadcasts new order and
 * cost counts on ACTION_RECORD_BROADCAST and posts message 2 so the fragment refreshes.
 */
package com.solveza.kkb.view.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 添加提示信息接收广播
 * 
 * 
 */

final class RecordCountReceiver extends BroadcastReceiver {

	private IndexFragment fragment;

    RecordCountReceiver(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		// The total drops on every broadcast whatever the type, including feedbackunreadcount,
		// which changes no individual counter.
		this.fragment.tipTotal = this.fragment.tipTotal - 1;
		// Clamping: a total of 0 becomes -1 and is reset to 0.
		if (this.fragment.tipTotal < 0)
			this.fragment.tipTotal = 0;
		// 通知减1
		if (type.equals("ncount")) {
			this.fragment.noticeTipCount = this.fragment.noticeTipCount - 1;
			if (this.fragment.noticeTipCount < 0)
				this.fragment.noticeTipCount = 0;
		}

		if (type.equals("ordercount")) {
			this.fragment.orderTipCount = this.fragment.orderTipCount - 1;
			if (this.fragment.orderTipCount < 0)
				this.fragment.orderTipCount = 0;
			// The rebroadcast carries the clamped value, so an order count already at 0 is sent
			// out as 0.
			this.fragment.hostActivity.sendBroadcast(
					new Intent("ACTION_RECORD_BROADCAST").putExtra(
							"type", "ordercount").putExtra("ordercount",
							this.fragment.orderTipCount));
		}

		if (type.equals("costcount")) {
			this.fragment.costTipCount = this.fragment.costTipCount - 1;
			if (this.fragment.costTipCount < 0)
				this.fragment.costTipCount = 0;
			this.fragment.hostActivity.sendBroadcast(
					new Intent("ACTION_RECORD_BROADCAST").putExtra(
							"type", "costcount").putExtra("costcount",
							this.fragment.costTipCount));
		}

		if (type.equals("version")) {
			this.fragment.updateTipCount = this.fragment.updateTipCount - 1;
			if (this.fragment.updateTipCount < 0)
				this.fragment.updateTipCount = 0;
		}

		if (type.equals("feedbackunreadcount")) {

		}

		this.fragment.handler
				.sendEmptyMessage(2);
	}
}
