// Stand-in for Ion's entry (com.koushikdutta.ion.Ion): with(Context) gives a loader, load(method, url) a request builder.
// Written from its callers; the request itself is made by IonRequestBuilder with HttpURLConnection. The library itself
// is not used: given a file, it sends the multipart part alone and drops the form fields the profile save sends with it.
package com.koushikdutta.ion;

import android.content.Context;

public class Ion {

	public static Ion with(Context context) {
		return new Ion();
	}

	public IonRequestBuilder load(String method, String url) {
		return new IonRequestBuilder(method, url);
	}
}
