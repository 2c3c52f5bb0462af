/*
 * Stand-in for the ad SDK's AdSystem: no ad service is reached; init only records that it ran.
 */
package com.db.android.api;

import android.content.Context;

public class AdSystem {
	private static AdSystem sInstance;
	private boolean mInited;

	public static synchronized AdSystem getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdSystem();
		}
		return sInstance;
	}

	public void init(String appKey, String appSecret, String channel) {
		mInited = true;
	}

	public boolean isInited() {
		return mInited;
	}

	public static void setLogState(boolean state) {
	}
}
