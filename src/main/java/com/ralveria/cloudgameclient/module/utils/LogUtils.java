/*
 * Thin wrappers over Android Log that write info, debug and error messages only when
 * BuildConfig.DEBUG is true, and otherwise do nothing.
 */
package com.ralveria.cloudgameclient.module.utils;

import android.util.Log;

import com.ralveria.cloudgameclient.module.baseFunction.config.BuildConfig;

public class LogUtils {
	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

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
}
