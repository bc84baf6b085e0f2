/*
 * Gives bound clients the DownloaderService itself and its downloadHandler, so they can post
 * messages straight to the service's handler.
 */
package com.solveza.kkb.view.questions;

import android.os.Binder;
import android.os.Handler;

/**
 * 下载服务连接桥梁
 *
 */
public final class DownloaderBinder extends Binder {
	private DownloaderService service;

	public DownloaderBinder(DownloaderService service) {
		super();
		this.service = service;
	}

	public final Handler getHandler() {
		return service.downloadHandler;
	}

	public final DownloaderService getService() {
		return service;
	}

}
