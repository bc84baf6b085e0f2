// Stand-in for the Alipay demo's Base64 helper (obfuscated com.alipay.android.a.a); handed on to android.util.Base64.
package com.alipay.android.a;

import android.util.Base64;

public class a {

	public static String a(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] a(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
