/*
 * Stand-in for the Crosswalk web runtime's XWalkSettings: each setting handed on to Android's WebView.
 */
package org.xwalk.core;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class XWalkSettings {
	private final WebView mWebView;
	private final WebSettings mSettings;

	XWalkSettings(WebView webView) {
		mWebView = webView;
		mSettings = webView.getSettings();
	}

	public void setUserAgentString(String ua) {
		mSettings.setUserAgentString(ua);
	}

	public void setInitialPageScale(float scaleInPercent) {
		mWebView.setInitialScale((int) scaleInPercent);
	}

	public void setUseWideViewPort(boolean use) {
		mSettings.setUseWideViewPort(use);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mSettings.setLoadWithOverviewMode(overview);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mSettings.setBuiltInZoomControls(enabled);
	}

	public void setDatabaseEnabled(boolean flag) {
		mSettings.setDatabaseEnabled(flag);
	}

	public void setJavaScriptEnabled(boolean flag) {
		mSettings.setJavaScriptEnabled(flag);
	}

	public void setAllowFileAccess(boolean allow) {
		mSettings.setAllowFileAccess(allow);
	}

	public void setDomStorageEnabled(boolean flag) {
		mSettings.setDomStorageEnabled(flag);
	}

	public void setCacheMode(int mode) {
		mSettings.setCacheMode(mode);
	}
}
