/*
 * Wraps android.util.Log so that debug and error lines are written only in debug builds and
 * release builds print nothing.
 */
package com.torvalio.util;

import android.util.Log;

import com.beltetec.awszp.BuildConfig;

/**
 * 日志工具：只在 BuildConfig.DEBUG 时输出
 */
public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}

	/**
	 * This variant always logs under the fixed tag LogUtil.
	 */
	public static void e(String msg, Throwable tr) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, msg, tr);
		}
	}
}
