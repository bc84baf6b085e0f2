/*
 * Timer job for the splash screen. It runs on the timer's thread and sends message code 1 to the
 * activity's handler, which ActivityHandler maps to enterNextScreen.
 */
package com.solveza.kkb.view;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	private SplashActivity activity;

	SplashTimerTask(final SplashActivity splash) {
		activity = splash;
	}

	@Override
	public void run() {
		// 发送消息到UI线程
		activity.handler.sendMessage(activity.handler.obtainMessage(1));
	}
}
