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
	public final void onReceive(Context arg0, Intent intent) {
		String type = intent.getStringExtra("type");
		this.fragment.tipTotal = this.fragment.tipTotal - 1;
		if (this.fragment.tipTotal < 0)
			this.fragment.tipTotal = 0;
		// 收藏减1
		if (type.equals("ncount")) {
			this.fragment.collectTipCount = this.fragment.collectTipCount - 1;
			if (this.fragment.collectTipCount < 0)
				this.fragment.collectTipCount = 0;
		}

		if (type.equals("ordercount")) {
			this.fragment.messageTipCount = this.fragment.messageTipCount - 1;
			if (this.fragment.messageTipCount < 0)
				this.fragment.messageTipCount = 0;
			this.fragment.hostActivity.sendBroadcast(
					new Intent("ACTION_RECORD_BROADCAST").putExtra(
							"type", "ordercount").putExtra("ordercount",
							this.fragment.messageTipCount));
		}

		if (type.equals("costcount")) {
			this.fragment.studyTipCount = this.fragment.studyTipCount - 1;
			if (this.fragment.studyTipCount < 0)
				this.fragment.studyTipCount = 0;
			this.fragment.hostActivity.sendBroadcast(
					new Intent("ACTION_RECORD_BROADCAST").putExtra(
							"type", "costcount").putExtra("costcount",
							this.fragment.studyTipCount));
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
