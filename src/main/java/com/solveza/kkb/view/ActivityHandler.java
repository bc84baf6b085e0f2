/*
 * Routes splash-screen messages on this handler's thread: message code 1 calls enterNextScreen on
 * the SplashActivity, and other codes are ignored. If the activity has already been collected, the
 * message is dropped.
 */
package com.solveza.kkb.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 解决内存泄漏：This Handler class should be static or leaks might occur
 * 
 */
final class ActivityHandler extends Handler {
	private final WeakReference activityRef;

	public ActivityHandler(final SplashActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(final Message msg) {
		final SplashActivity splash;

		splash = (SplashActivity) activityRef.get();
		if (splash != null) {
			switch (msg.what) {
			case 1:
				splash.enterNextScreen();
				break;
			}
		}
	}
}
