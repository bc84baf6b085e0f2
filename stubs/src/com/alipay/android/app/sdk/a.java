// Stand-in for the Alipay payment SDK entry (obfuscated com.alipay.android.app.sdk.a): a(orderInfo) pays nothing and
// always answers that the user cancelled (resultStatus 6001) with an empty result. The caller posts the answer to its
// handler itself.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a {

	public a(Activity activity, Handler handler) {
	}

	public String a(String orderInfo) {
		return "resultStatus={6001};memo={};result={}";
	}
}
