/*
 * Bridges the location client to the app: each received location's province, city and district are
 * passed to the listener currently held in app.dataListener.
 */
package com.solveza.kkb.view;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 地址解析回调
 * 
 */
public final class LocationListener implements BDLocationListener {

	private SysApplication app;

	public LocationListener(final SysApplication application) {
		app = application;
	}

	/**
	 * 接收到地址解析，发送到指定的监听器
	 * 
	 * @param location
	 */
	@Override
	public final void onReceiveLocation(final BDLocation location) {
		// The field is read on every callback, so the listener can be swapped at any time. A
		// missing listener or a null location drops the result.
		if (app.dataListener != null && location != null) {
			app.dataListener.onLocationResult(location.getProvince(), location.getCity(), location.getDistrict());
		}
	}
}
