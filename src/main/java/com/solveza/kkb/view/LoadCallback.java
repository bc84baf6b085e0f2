/*
 * Callback for an asynchronous request made from the splash screen. It passes the error and the
 * result to AppUtils.checkResult, and only when that returns true stores the pass id and password
 * in SysApplication statics and raises the pendingSync flag.
 */
package com.solveza.kkb.view;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;

final class LoadCallback implements FutureCallback {
	private final String passId;

	private final String password;

	private SplashActivity activity;

	LoadCallback(final SplashActivity splash, final String passId, final String password) {
		activity = splash;

		this.passId = passId;
		this.password = password;
	}

	@Override
	public final void onCompleted(final Exception e, final Object obj) {
		// The result object must be a String or null; any other type throws ClassCastException
		// here.
		if (AppUtils.checkResult(e, (String) obj, activity.getApplicationContext(), activity.messagePanel)) {
			SysApplication.pendingSync = true;
			SysApplication.passId = passId;
			SysApplication.password = password;
		}
	}
}
