// Stand-in for the Alipay demo's result parser (obfuscated com.alipay.android.a.c): a() takes the result part of
// "resultStatus={…};memo={…};result={…}" into a_3; a(text, separator) splits k="v" pairs into a map.
package com.alipay.android.a;

import java.util.HashMap;
import java.util.Map;

public class c {

	private final String raw;

	/** The result part. */
	public String a_3;

	public c(String raw) {
		this.raw = raw;
	}

	public void a() {
		a_3 = "";
		if (raw == null) {
			return;
		}
		int start = raw.indexOf("result={");
		if (start < 0) {
			return;
		}
		start += "result={".length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		a_3 = end < start ? raw.substring(start) : raw.substring(start, end);
	}

	public Map<String, String> a(String text, String separator) {
		Map<String, String> pairs = new HashMap<String, String>();
		for (String pair : text.split(java.util.regex.Pattern.quote(separator))) {
			int equals = pair.indexOf('=');
			if (equals < 0) {
				continue;
			}
			String value = pair.substring(equals + 1);
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			pairs.put(pair.substring(0, equals), value);
		}
		return pairs;
	}
}
