package com.ralveria.cloudgameclient.view.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.ralveria.cloudgameclient.main.activity.PlayerActivity;
import com.ralveria.cloudgameclient.main.activity.PlayerActivityAML;
import com.ralveria.cloudgameclient.main.activity.PlayerActivitySW;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.parser.Parser;
import com.ralveria.cloudgameclient.module.utils.LogUtils;
import com.ralveria.cloudgameclient.player.GameType;

import java.util.Locale;

/**
 * JS bridge "JavaCode": the page starts a game session with it. The player screen opens for result
 * (Define.CODE_ACTIVITY.CODE_REQUEST_WEB) and is chosen by the decode setting. Crosswalk's portal and
 * Android's WebView both register it, so each method carries both annotations.
 */
public class PlayerBridge implements IBridge {
	private static final String TAG = "xlh*PlayerBridge";

	private final Context mContext;

	public PlayerBridge(Context context) {
		mContext = context;
	}

	/** Starts a new session: the player launches it at url. timeJson is the game's play-time data. */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void startGame(String url, String timeJson) {
		Intent intent = playerIntent(GameType.StartGame, timeJson);
		if (intent == null) {
			return;
		}
		intent.putExtra("url", url);
		open(intent);
	}

	/** Joins a running session on serverIp:port. timeJson is the game's play-time data. */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void joinGame(String serverIp, int port, String sessionId, String timeJson) {
		Intent intent = playerIntent(GameType.JoinGame, timeJson);
		if (intent == null) {
			return;
		}
		intent.putExtra("serverIp", serverIp);
		intent.putExtra("port", port);
		intent.putExtra("sessionId", sessionId);
		open(intent);
	}

	/** Null, and no player, when the time data can't be read: the player needs its timer. */
	private Intent playerIntent(int type, String timeJson) {
		DataDefine.Game_Timer timer = Parser.parserDataGame(timeJson);
		if (timer == null) {
			LogUtils.e(TAG, "unreadable time data, no player: " + timeJson);
			return null;
		}
		Intent intent = new Intent(mContext, playerClass());
		intent.putExtra("type", type);
		intent.putExtra(Define.KEY_GAME_TIMER.KEY_TIMER_MODE, timer);
		return intent;
	}

	private Class<?> playerClass() {
		int mode = StaticFunction.getPreferenceManager().getIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_DECODE,
				Define.SETTING_MODE_DECODE.DECODE_AUTO.ordinal());
		if (mode == Define.SETTING_MODE_DECODE.DECODE_HARD.ordinal()) {
			return PlayerActivity.class;
		}
		if (mode == Define.SETTING_MODE_DECODE.DECODE_SOFE.ordinal()) {
			return PlayerActivitySW.class;
		}
		boolean amlogic = Build.HARDWARE != null && Build.HARDWARE.toLowerCase(Locale.US).contains("amlogic");
		return amlogic ? PlayerActivityAML.class : PlayerActivitySW.class;
	}

	private void open(Intent intent) {
		LogUtils.d(TAG, "open " + intent.getComponent());
		((Activity) mContext).startActivityForResult(intent, Define.CODE_ACTIVITY.CODE_REQUEST_WEB);
	}
}
