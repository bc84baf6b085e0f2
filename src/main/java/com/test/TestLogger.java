/*
 * Singleton that writes a key-value map's toString form, such as {a=1, b=2}, to the debug log
 * under a fixed tag. buildParams hands the pairing to TraceLog.createRecord, so both loggers build
 * records the same way.
 */
package com.test;

import android.util.Log;

import java.util.Map;

/**
 * 测试日志：键值对写入 android.util.Log
 */
public final class TestLogger {

	private static final String TAG = "TestLogger";

	private static final TestLogger instance = new TestLogger();

	public static TestLogger getInstance() {
		return instance;
	}

	/** 由 键,值,键,值... 组成记录 */
	public static Map<String, String> buildParams(String... keyValues) {
		return TraceLog.createRecord(keyValues);
	}

	public void log(Map<String, String> params) {
		Log.d(TAG, params.toString());
	}
}
