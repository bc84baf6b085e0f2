// Stand-in for the Ion-like HTTP loader (obfuscated com.b.b.o): a(Context) gives a loader, b(method, url) a request builder.
// Written from its callers; the request itself is made by com.b.b.b.a with HttpURLConnection.
package com.b.b;

import android.content.Context;

public class o {

	public static o a(Context context) {
		return new o();
	}

	public com.b.b.b.a b(String method, String url) {
		return new com.b.b.b.a(method, url);
	}
}
