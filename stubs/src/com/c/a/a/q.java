// Stand-in for the async HTTP client's request parameters (obfuscated com.c.a.a.q, loopj-like): a(name, value) puts one.
package com.c.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class q {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void a(String name, String value) {
		params.put(name, value);
	}

	/** The parameters URL-encoded as name=value&... (query string or form body). */
	String encoded() throws UnsupportedEncodingException {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		return text.toString();
	}
}
