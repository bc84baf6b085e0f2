/*
 * Routes DownloadPayActivity messages: 100 shows user info, 101 a load error, and 400 and 401 the
 * payment outcome sent by PayTask.
 */
package com.solveza.kkb.view.questions;

import android.os.Handler;
import android.os.Message;

import com.solveza.kkb.entity.user.UserEntity;

import java.lang.ref.WeakReference;

final class PayHandler extends Handler {

	public PayHandler(DownloadPayActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		DownloadPayActivity activity = (DownloadPayActivity) activityRef.get();
		// The weak reference lets the activity be collected; messages that arrive after that are
		// dropped.
		if (activity == null)
			return;
		switch (msg.what) {
			case 100:
				// Any other object, including null, shows the user info as null.
				if (msg.obj instanceof UserEntity)
					activity.showUserInfo((UserEntity) msg.obj);
				else
					activity.showUserInfo((UserEntity) null);
				break;
			case 101:
				activity.showLoadError();
				break;
			case 400:
				activity.onPaySuccess();
				break;
			case 401:
				activity.onPayFailure();
				break;
		}
	}

	private final WeakReference activityRef;
}
