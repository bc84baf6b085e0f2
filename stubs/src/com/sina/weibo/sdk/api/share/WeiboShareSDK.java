// Stand-in for the Sina Weibo share API factory (com.sina.weibo.sdk.api.share.WeiboShareSDK): the API it gives takes
// share requests and keeps the last one (lastRequest, lastListener) for a test to read; it answers nothing by itself.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

	public static SendMultiMessageToWeiboRequest lastRequest;
	public static WeiboAuthListener lastListener;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) {
				lastRequest = request;
				lastListener = listener;
				return true;
			}
		};
	}
}
