package com.solveza.kkb.view.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solveza.kkb.entity.TipEntity;

final class TipReceiver extends BroadcastReceiver {

	private InfoCenterFragment activity;

	private TipReceiver(InfoCenterFragment indexNewActivity) {
		this.activity = indexNewActivity;
	}

	TipReceiver(InfoCenterFragment indexNewActivity, byte marker) {
		this(indexNewActivity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
			TipEntity tipmessage = (TipEntity) intent
					.getSerializableExtra("type");
			// A missing or null "type" extra keeps the previous counts.
			if (tipmessage != null) {
				this.activity.noticeCount = tipmessage.getNcount();
				this.activity.orderCount = tipmessage.getOrdercount();
				this.activity.costCount = tipmessage.getCostcount();
				this.activity.versionCount = tipmessage.getAppupdate();
				this.activity.feedbackCount = tipmessage.getFeedbackunreadcount();
			}

			// This is sent whether or not new counts arrived, so updateBadges is requested on
			// every broadcast.
			this.activity.handler.sendEmptyMessage(2);
	}

}
