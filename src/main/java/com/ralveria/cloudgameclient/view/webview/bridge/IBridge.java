package com.ralveria.cloudgameclient.view.webview.bridge;

/**
 * Marks an object that the portal page reaches as a JS bridge.
 */
public interface IBridge {
}
