package com.ralveria.cloudgameclient.view.webview.widget;

/**
 * A widget the web view can host (WebViewCloud.addWebWidget).
 */
public interface WebWidget {
}
