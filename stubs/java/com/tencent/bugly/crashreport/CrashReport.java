/*
 * Stand-in for the crash-report service SDK (CrashReport). The real SDK uploads reports to its
 * maker's host at every start; this one keeps the calls the app makes and does nothing, sending nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.webkit.WebView;

public class CrashReport {

	public static class UserStrategy {
		public UserStrategy(Context context) {
		}

		public void setUploadProcess(boolean uploadProcess) {
		}

		public void setAppChannel(String channel) {
		}

		public void setAppVersion(String version) {
		}

		public void setAppPackageName(String packageName) {
		}
	}

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
	}

	public static void setUserSceneTag(Context context, int tag) {
	}

	public static void setUserId(Context context, String userId) {
	}

	public static void setJavascriptMonitor(WebView webView, boolean autoInject) {
	}
}
