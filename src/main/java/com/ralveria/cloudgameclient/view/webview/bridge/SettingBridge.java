/*
 * Reads and writes the player settings for the page in the preference store that StaticFunction
 * hands out, one getter and setter per key. The context passed in is not kept, so every call goes
 * to that shared store. Each method carries only Crosswalk's annotation, so only the Crosswalk
 * view exposes them. The decode mode saved here is the one PlayerBridge reads when it picks the
 * player screen.
 */
package com.ralveria.cloudgameclient.view.webview.bridge;

import android.content.Context;

import com.alnofen.module.storage.PreferenceManager;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;

import org.xwalk.core.JavascriptInterface;

/**
 * JS bridge "mychSetting": the player settings (Define.KEY_SETTING) in the app's preferences.
 * Decode and protocol modes are the ordinals of Define.SETTING_MODE_DECODE and SETTING_MODE_PROTOCOL.
 */
public class SettingBridge implements IBridge {

	/**
	 * The context is unused; nothing else depends on it.
	 */
	public SettingBridge(Context context) {
	}

	/**
	 * Looked up on each call rather than cached, so the bridge sees whichever manager the app has
	 * set up.
	 */
	private static PreferenceManager preferences() {
		return StaticFunction.getPreferenceManager();
	}

	@JavascriptInterface
	public int getDecodeMode() {
		// With nothing stored, the mode is the DECODE_AUTO ordinal, under which PlayerBridge picks
		// the player by hardware.
		return preferences().getIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_DECODE,
				Define.SETTING_MODE_DECODE.DECODE_AUTO.ordinal());
	}

	@JavascriptInterface
	public void setDecodeMode(int mode) {
		// The int is stored as given; readers compare it against the enum ordinals.
		preferences().saveIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_DECODE, mode);
	}

	@JavascriptInterface
	public int getProtocolMode() {
		return preferences().getIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_PROTOCOL,
				Define.SETTING_MODE_PROTOCOL.TCP.ordinal());
	}

	@JavascriptInterface
	public void setProtocolMode(int mode) {
		preferences().saveIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_PROTOCOL, mode);
	}

	@JavascriptInterface
	public int getSizeWidth() {
		// A stored width of 0 is also what an unset key returns.
		return preferences().getIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_SIZE_WIDTH, 0);
	}

	@JavascriptInterface
	public void setSizeWidth(int width) {
		preferences().saveIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_SIZE_WIDTH, width);
	}

	@JavascriptInterface
	public int getSizeHeight() {
		return preferences().getIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_SIZE_HEIGHT, 0);
	}

	@JavascriptInterface
	public void setSizeHeight(int height) {
		preferences().saveIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_SIZE_HEIGHT, height);
	}
}
