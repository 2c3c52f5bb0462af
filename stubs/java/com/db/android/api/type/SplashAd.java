/*
 * Stand-in for the ad SDK's splash ad: there is no ad to show, so open() tells the listener
 * at once that none was opened (onAdOpened(false)).
 */
package com.db.android.api.type;

import android.app.Activity;

import com.db.android.api.listener.AdListener;

public class SplashAd {
	private AdListener mListener;

	public SplashAd(Activity activity) {
	}

	public void setmListener(AdListener listener) {
		mListener = listener;
	}

	public void open() {
		if (mListener != null) {
			mListener.onAdOpened(false);
		}
	}

	public void onClear() {
		mListener = null;
	}
}
