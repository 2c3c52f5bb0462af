/*
 * Stand-in for the Crosswalk web runtime's XWalkActivity. The stand-in runtime (XWalkView over
 * Android's WebView) needs no set-up, so onXWalkReady() is called once, right after onCreate.
 */
package org.xwalk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class XWalkActivity extends Activity {

	protected abstract void onXWalkReady();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && !isDestroyed()) {
					onXWalkReady();
				}
			}
		});
	}
}
