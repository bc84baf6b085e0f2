package com.xs.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 异步http请求辅助类
 */
public final class HttpUtil {

	/**
	 * One client instance is shared by every get and post call.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();

	/**
	 * http get请求
	 * 
	 * @param url
	 * @param responseHandler
	 */
	public static void httpGet(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		httpClient.get(url, params, responseHandler);
	}

	/**
	 * http post请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void httpPost(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		httpClient.post(url, params, responseHandler);
	}
}
