/*
 * Copies the unread counts from a broadcast TipEntity into the fragment's count fields, then posts
 * message 2 to the fragment's handler so the badges are redrawn on the handler's thread.
 */
package com.solveza.kkb.view.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solveza.kkb.entity.TipEntity;

final class TipReceiver extends BroadcastReceiver {

	private InfoCenterFragment fragment;

	TipReceiver(InfoCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
			TipEntity tipEntity = (TipEntity) intent
					.getSerializableExtra("type");
			if (tipEntity != null) {
				this.fragment.noticeCount = tipEntity.getNcount();
				this.fragment.orderCount = tipEntity.getOrdercount();
				this.fragment.costCount = tipEntity.getCostcount();
				this.fragment.versionCount = tipEntity.getAppupdate();
				this.fragment.feedbackCount = tipEntity.getFeedbackunreadcount();
			}

			// This is sent even when the extra is missing, in which case the badges are redrawn
			// from the counts already stored.
			this.fragment.handler.sendEmptyMessage(2);
	}

}
