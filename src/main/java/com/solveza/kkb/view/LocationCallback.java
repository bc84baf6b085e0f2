/*
 * Receives the province, city and district parsed from a location result.
 */
package com.solveza.kkb.view;

/**
 * 地址解析回调
 * 
 */
public interface LocationCallback {
	void onLocationResult(String province, String city, String district);
}
