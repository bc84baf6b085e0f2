// Stand-in for the WeChat API factory (com.tencent.mm.sdk.openapi.WXAPIFactory): the API it gives takes requests and
// keeps the last one (lastReq) for a test to read; it answers nothing by itself.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
