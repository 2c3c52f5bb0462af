/*
 * Stand-in for the ad SDK's listener interface (the calls SplashAdActivity implements).
 */
package com.db.android.api.listener;

public interface AdListener {
	void onAdOpened(boolean bShow);

	void onAdCloseed();

	void onAdClick();
}
