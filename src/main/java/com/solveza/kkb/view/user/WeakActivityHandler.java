/*
 * Keeps the login activity only through a weak reference, so a pending message does not keep the
 * activity alive. handleMessage acts only while the activity has not been collected.
 */
package com.solveza.kkb.view.user;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler
 */
final class WeakActivityHandler extends Handler {
	private final WeakReference activityRef;

	public WeakActivityHandler(LoginAcitvity loginActivity) {
		this.activityRef = new WeakReference(loginActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		LoginAcitvity activity = (LoginAcitvity) this.activityRef.get();
		if (activity != null) {
			switch (msg.what) {
			}
		}
	}
}
