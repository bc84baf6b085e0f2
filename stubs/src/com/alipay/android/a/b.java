// Stand-in for the Alipay demo's key holder (obfuscated com.alipay.android.a.b): partner a, seller b, private key c,
// public key d. Blank until the app sets them from its server's answer; no keys here.
package com.alipay.android.a;

public class b {

	public static String a = "";
	public static String b = "";
	public static String c = "";
	public static String d = "";
}
