package com.solveza.kkb.view.index;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class IndexHandler extends Handler {

	/**
	 * The weak reference keeps a queued message from holding the fragment alive. Once the fragment
	 * is collected, messages are dropped.
	 */
	private final WeakReference activityRef;

	public IndexHandler(InfoCenterFragment activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		InfoCenterFragment indexActivity = (InfoCenterFragment) this.activityRef
				.get();
		if (indexActivity != null) {
			switch (msg.what) {
				// Message 2 refreshes the badges.
				case 2:
					indexActivity.updateBadges();
					break;
				default:
					break;
			}
		}
	}

}
