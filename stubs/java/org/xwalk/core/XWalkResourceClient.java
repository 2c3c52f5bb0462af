/*
 * Stand-in for the Crosswalk web runtime's XWalkResourceClient: XWalkView reports load errors to it.
 */
package org.xwalk.core;

public class XWalkResourceClient {

	public XWalkResourceClient(XWalkView view) {
	}

	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
	}
}
