/*
 * A single shared instance writes each record's toString to the error log under the tag
 * ErrorReporter. buildParams turns alternating key and value arguments into such a record through
 * TraceLog.createRecord.
 */
package com.test;

import android.util.Log;

import java.util.Map;

/**
 * 错误报告：键值对写入 android.util.Log
 */
public final class ErrorReporter {

	private static final String TAG = "ErrorReporter";

	/**
	 * Created when the class loads, so getInstance always returns the same object.
	 */
	private static final ErrorReporter instance = new ErrorReporter();

	public static ErrorReporter getInstance() {
		return instance;
	}

	/** 由 键,值,键,值... 组成记录 */
	public static Map<String, String> buildParams(String... keyValues) {
		return TraceLog.createRecord(keyValues);
	}

	public void report(Map<String, String> params) {
		Log.e(TAG, params.toString());
	}
}
