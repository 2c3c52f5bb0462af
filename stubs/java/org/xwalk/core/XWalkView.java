/*
 * Stand-in for the Crosswalk web runtime's XWalkView: a layout wrapping Android's WebView, with the
 * calls the app makes handed on to it.
 */
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Map;

public class XWalkView extends FrameLayout {
	private final WebView mWebView;
	private final XWalkSettings mSettings;
	private final XWalkNavigationHistory mHistory;

	public XWalkView(Context context) {
		this(context, null);
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSettings = new XWalkSettings(mWebView);
		mHistory = new XWalkNavigationHistory(mWebView);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		mWebView.loadUrl(url, additionalHttpHeaders);
	}

	public void loadData(String data, String mimeType, String encoding) {
		mWebView.loadData(data, mimeType, encoding);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public XWalkSettings getSettings() {
		return mSettings;
	}

	/**
	 * Only load errors reach the client here, through WebViewClient's older onReceivedError.
	 * Crosswalk also calls XWalkResourceClient methods such as onLoadStarted and onLoadFinished,
	 * which this stub never calls.
	 */
	public void setResourceClient(final XWalkResourceClient client) {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
			}
		});
	}

	public XWalkNavigationHistory getNavigationHistory() {
		return mHistory;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		mWebView.setBackgroundColor(color);
	}

	public void clearCache(boolean includeDiskFiles) {
		mWebView.clearCache(includeDiskFiles);
	}

	public void clearFormData() {
		mWebView.clearFormData();
	}

	public void onDestroy() {
		mWebView.destroy();
	}
}
