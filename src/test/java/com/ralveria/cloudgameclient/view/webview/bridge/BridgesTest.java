/*
 * Checks the JavaScript bridges a page uses: PlayerBridge choosing and starting a player activity,
 * SettingBridge keeping settings, and LocalStorageJavaScriptInterface's key-value store.
 * PlayerBridge runs on a MainActivity, and the intent it starts is read back from that activity's
 * shadow. SettingBridge writes through to the preference store that
 * StaticFunction.getPreferenceManager reads. playerFor depends on that link: a decode mode set on
 * one bridge steers the next startGame.
 */
package com.ralveria.cloudgameclient.view.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralveria.cloudgameclient.main.activity.MainActivity;
import com.ralveria.cloudgameclient.main.activity.PlayerActivity;
import com.ralveria.cloudgameclient.main.activity.PlayerActivityAML;
import com.ralveria.cloudgameclient.main.activity.PlayerActivitySW;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.player.GameType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
	/**
	 * Time data handed to the player with on-off on, time 600 and mtime 900; the tests expect
	 * mtime to become the timer's mTime and the mode to be MODE_AUTO.
	 */
	private static final String TIME_JSON = "{\"content\":{\"on-off\":\"on\",\"time\":600,\"mtime\":900}}";

	/**
	 * Sets the decode mode by its ordinal, starts a game, and checks that the start was for a
	 * result with CODE_REQUEST_WEB. It returns the started class name. Each
	 * getNextStartedActivityForResult call takes one intent off the shadow's queue, so each call
	 * here reads its own start.
	 */
	private static String playerFor(Activity page, SettingBridge settings, Define.SETTING_MODE_DECODE mode) {
		settings.setDecodeMode(mode.ordinal());
		new PlayerBridge(page).startGame("http://127.0.0.1:1/launch", TIME_JSON);
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Define.CODE_ACTIVITY.CODE_REQUEST_WEB, started.requestCode);
		return started.intent.getComponent().getClassName();
	}

	@Test
	public void playerBridgeOpensThePlayerTheDecodeSettingChooses() {
		Activity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingBridge settings = new SettingBridge(page);
		// Hard decoding opens PlayerActivity, while soft and auto decoding both open
		// PlayerActivitySW on the default hardware.
		assertEquals(PlayerActivity.class.getName(), playerFor(page, settings, Define.SETTING_MODE_DECODE.DECODE_HARD));
		assertEquals(PlayerActivitySW.class.getName(), playerFor(page, settings, Define.SETTING_MODE_DECODE.DECODE_SOFE));
		assertEquals(PlayerActivitySW.class.getName(), playerFor(page, settings, Define.SETTING_MODE_DECODE.DECODE_AUTO));
		// Once Build.HARDWARE reads amlogic, auto decoding picks PlayerActivityAML instead.
		ShadowBuild.setHardware("amlogic");
		assertEquals(PlayerActivityAML.class.getName(), playerFor(page, settings, Define.SETTING_MODE_DECODE.DECODE_AUTO));
	}

	@Test
	public void playerBridgeHandsTheSessionAndItsTimeToThePlayer() {
		Activity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		new PlayerBridge(page).startGame("http://127.0.0.1:1/launch", TIME_JSON);
		Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(GameType.StartGame, start.getIntExtra("type", -1));
		assertEquals("http://127.0.0.1:1/launch", start.getStringExtra("url"));
		// The timer travels as a Serializable extra under key_timer_mode.
		DataDefine.Game_Timer timer = (DataDefine.Game_Timer) start.getSerializableExtra("key_timer_mode");
		assertEquals(DataDefine.TYPE_GAMEMODE.MODE_AUTO, timer.mode);
		assertEquals(900, timer.mTime);

		// joinGame hands on the server address, port and session id as separate extras, where
		// startGame passes a URL.
		new PlayerBridge(page).joinGame("127.0.0.1", 7000, "s-1", TIME_JSON);
		Intent join = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(GameType.JoinGame, join.getIntExtra("type", -1));
		assertEquals("127.0.0.1", join.getStringExtra("serverIp"));
		assertEquals(7000, join.getIntExtra("port", 0));
		assertEquals("s-1", join.getStringExtra("sessionId"));
	}

	@Test
	public void playerBridgeOpensNoPlayerWithoutReadableTimeData() {
		Activity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		new PlayerBridge(page).startGame("http://127.0.0.1:1/launch", "");
		new PlayerBridge(page).joinGame("127.0.0.1", 7000, "s-1", "not json");
		// An empty time string and non-JSON text both stop the launch, so nothing is queued and
		// the shadow gives null.
		assertNull(shadowOf(page).getNextStartedActivityForResult());
	}

	@Test
	public void settingBridgeKeepsTheSettingsThePlayerReads() {
		// Built on the application context rather than an activity, so settings can be kept
		// without a page.
		SettingBridge settings = new SettingBridge(RuntimeEnvironment.getApplication());
		settings.setProtocolMode(Define.SETTING_MODE_PROTOCOL.UDP.ordinal());
		settings.setSizeWidth(1280);
		settings.setSizeHeight(720);
		// The protocol mode is stored by its ordinal, 1 for UDP, under key_setting_mode_protocol
		// in the shared preference store.
		assertEquals(1, StaticFunction.getPreferenceManager().getIntValue("key_setting_mode_protocol", 0));
		assertEquals(Define.SETTING_MODE_PROTOCOL.UDP.ordinal(), settings.getProtocolMode());
		assertEquals(1280, settings.getSizeWidth());
		assertEquals(720, settings.getSizeHeight());
		// No decode mode was set in this test, and the getter gives DECODE_AUTO's ordinal.
		assertEquals(Define.SETTING_MODE_DECODE.DECODE_AUTO.ordinal(), settings.getDecodeMode());
	}

	@Test
	public void localStorageBridgeStoresReplacesAndRemovesItems() {
		LocalStorageJavaScriptInterface storage = new LocalStorageJavaScriptInterface(RuntimeEnvironment.getApplication());
		storage.setItem("user", "a");
		// A second setItem for user replaces "a" with "b".
		storage.setItem("user", "b");
		storage.setItem("token", "t");
		// Storing a null value leaves nothing readable: getItem gives null for that key.
		storage.setItem("ignored", null);
		assertEquals("b", storage.getItem("user"));
		assertNull(storage.getItem("ignored"));
		storage.removeItem("user");
		assertNull(storage.getItem("user"));
		assertEquals("t", storage.getItem("token"));
		// clear drops every remaining item, token included.
		storage.clear();
		assertNull(storage.getItem("token"));
	}
}
