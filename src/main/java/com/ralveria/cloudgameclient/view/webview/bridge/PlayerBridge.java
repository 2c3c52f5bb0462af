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
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.parser.Parser;
import com.ralveria.cloudgameclient.module.utils.LogUtils;
import com.ralveria.cloudgameclient.player.GameType;

import java.util.Locale;

/**
 * JS bridge "JavaCode": the page starts a game session with it. The player screen opens for result
 * (Define.CODE_ACTIVITY.CODE_REQUEST_WEB) and is chosen by the decode setting.
 */
public class PlayerBridge implements IBridge {
	private static final String TAG = "xlh*PlayerBridge";

	private final Context mContext;

	public PlayerBridge(Context context) {
		mContext = context;
	}

	/** Starts a new session: the player launches it at url. timeJson is the game's play-time data. */
	@JavascriptInterface
	public void startGame(String url, String timeJson) {
		Intent intent = playerIntent(GameType.StartGame, timeJson);
		intent.putExtra("url", url);
		open(intent);
	}

	/** Joins a running session on serverIp:port. timeJson is the game's play-time data. */
	@JavascriptInterface
	public void joinGame(String serverIp, int port, String sessionId, String timeJson) {
		Intent intent = playerIntent(GameType.JoinGame, timeJson);
		intent.putExtra("serverIp", serverIp);
		intent.putExtra("port", port);
		intent.putExtra("sessionId", sessionId);
		open(intent);
	}

	private Intent playerIntent(int type, String timeJson) {
		Intent intent = new Intent(mContext, playerClass());
		intent.putExtra("type", type);
		intent.putExtra(Define.KEY_GAME_TIMER.KEY_TIMER_MODE, Parser.parserDataGame(timeJson));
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
