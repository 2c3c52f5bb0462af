package com.ralveria.cloudgameclient.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shown over the web view when a page fails to load.
 */
public class CloudErrorView extends TextView {

	public CloudErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(String message) {
		setText(message);
		setVisibility(VISIBLE);
	}
}
