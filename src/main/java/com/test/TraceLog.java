/*
 * Singleton that writes a key-value map at info level under its own tag; createRecord builds the
 * ordered maps that it and TestLogger log.
 */
package com.test;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 运行记录：键值对写入 android.util.Log
 */
public final class TraceLog {

	private static final String TAG = "TraceLog";

	private static final TraceLog instance = new TraceLog();

	public static TraceLog getInstance() {
		return instance;
	}

	/** 由 键,值,键,值... 组成记录 */
	public static Map<String, String> createRecord(String... keyValues) {
		// Arguments are read as key, value pairs. A trailing key with no value is dropped, and a
		// repeated key keeps its first position but takes its last value, so
		// ("a","1","b","2","a","3") gives {a=3, b=2}.
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	public void record(Map<String, String> params) {
		Log.i(TAG, params.toString());
	}
}
