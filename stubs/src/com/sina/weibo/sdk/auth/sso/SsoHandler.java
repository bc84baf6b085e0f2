// Stand-in for the Sina Weibo single-sign-on handler (com.sina.weibo.sdk.auth.sso.SsoHandler): authorize keeps the
// last listener (lastListener) for a test to read and answers nothing by itself.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public static WeiboAuthListener lastListener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		lastListener = listener;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
