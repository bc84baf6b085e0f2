package com.xs.common;

import com.c.a.a.q;
import com.c.a.a.r;

/**
 * 异步http请求辅助类
 */
public final class HttpUtil {

	/**
	 * One client instance is shared by every get and post call.
	 */
	private static com.c.a.a.a httpClient = new com.c.a.a.a();

	/**
	 * http get请求
	 * 
	 * @param url
	 * @param responseHandler
	 */
	public static void httpGet(String url, q params,
			r responseHandler) {
		httpClient.a(url, params, responseHandler);
	}

	/**
	 * http post请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void httpPost(String url, q params,
			r responseHandler) {
		httpClient.b(url, params, responseHandler);
	}
}
