/*
 * Keeps process-wide network settings in static fields and builds the User-Agent string from them.
 * initialize must run before getUserAgent, because the agent's version part is read through the
 * stored context; the debug flag and host suffix can be set at any time and apply on the next
 * read.
 */
package com.ralveria.cloudgameclient.module.baseFunction.config;

import android.content.Context;
import android.text.TextUtils;

import com.ralveria.cloudgameclient.module.utils.DeviceUtils;

public class NetConfig {

	public static final String TAG = "xlh" + NetConfig.class.getSimpleName();

	public static boolean DEBUG = false;

	// application context
	public static Context mContext;
	// user agent suffix supplied by the host app
	private static String mHostUserAgent;

	public static void initialize(Context context) {
		mContext = context;
	}

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	public static void setHostUserAgent(String userAgent) {
		mHostUserAgent = userAgent;
	}

	/**
	 * Builds a new string on each call. With a host agent of "Host/2" the result is
	 * "CloudClient-Core/<version> Host/2"; a null or empty host agent adds nothing, not even the
	 * space.
	 */
	public static String getUserAgent() {

		StringBuilder agentBuilder = new StringBuilder();

		agentBuilder.append("CloudClient-Core/")
				.append(DeviceUtils.getVersionName(mContext));

		if (!TextUtils.isEmpty(mHostUserAgent)) {
			agentBuilder.append(" ").append(mHostUserAgent);
		}
		return agentBuilder.toString();
	}

}
