/*
 * Stand-in for the Crosswalk web runtime's XWalkNavigationHistory, over Android's WebView history.
 */
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {
	public enum Direction {
		BACKWARD, FORWARD
	}

	private final WebView mWebView;

	XWalkNavigationHistory(WebView webView) {
		mWebView = webView;
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void navigate(Direction direction, int steps) {
		mWebView.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
	}
}
