// Stand-in for the async HTTP client's JSON response handler (obfuscated com.c.a.a.g, loopj-like):
// onSuccess(JSONObject) for a 2xx JSON object body, else onFailure(status, error, JSON body or null); then onFinish().
package com.c.a.a;

import java.io.IOException;

import org.json.JSONObject;

public class g extends r {

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
	}

	public void onFinish() {
	}

	@Override
	final void answer(int status, String body, Throwable error) {
		JSONObject json = null;
		if (body != null) {
			try {
				json = new JSONObject(body);
			} catch (Exception e) {
				if (error == null) {
					error = e;
				}
			}
		}
		if (error == null && (status < 200 || status > 299)) {
			error = new IOException("HTTP " + status);
		}
		if (error == null) {
			onSuccess(json);
		} else {
			onFailure(status, error, json);
		}
		onFinish();
	}
}
