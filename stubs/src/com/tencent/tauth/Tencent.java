// Stand-in for the Tencent QQ API entry (com.tencent.tauth.Tencent): takes the share request and keeps the last
// one (lastShare, lastListener) for a test to read; it answers nothing by itself.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	public static Bundle lastShare;
	public static IUiListener lastListener;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		lastListener = listener;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		lastListener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
