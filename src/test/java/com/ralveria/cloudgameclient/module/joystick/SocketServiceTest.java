/*
 * Drives SocketService over real loopback TCP sockets, the way a phone would connect, and follows
 * each line it sends to its effect. Depending on the test, that effect is a key URL loaded into a
 * WebActivity's web view, a gamepad packet reaching the local CloudServer's game port while a
 * player runs, or a key handled by an open dialog. Lines are '&'-separated fields ended by a
 * newline; those starting 0&0& carry a key code and a device id. Each test builds the service,
 * connects, writes lines, polls the main looper until the effect shows, and destroys the service
 * before it ends.
 */
package com.ralveria.cloudgameclient.module.joystick;

import static com.ralveria.cloudgameclient.TestSupport.idleMainLooper;
import static com.ralveria.cloudgameclient.TestSupport.lastUrl;
import static com.ralveria.cloudgameclient.TestSupport.waitOnMainLooper;
import static com.ralveria.cloudgameclient.TestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.main.activity.WebActivity;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.player.GamePadManager;
import com.ralveria.cloudgameclient.view.dialog.DialogKeyListener;

import android.app.Activity;

import com.ralveria.cloudgameclient.main.activity.MainActivity;
import com.ralveria.cloudgameclient.main.activity.PlayerActivityAML;
import com.ralveria.cloudgameclient.view.webview.bridge.PlayerBridge;

import java.io.OutputStream;
import java.nio.file.Files;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xwalk.core.XWalkView;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

	/**
	 * Each line is UTF-8, ends in a newline and is flushed at once, so the service sees it without
	 * waiting for more output.
	 */
	private static void send(OutputStream out, String line) throws Exception {
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	@Test
	public void phoneLinesReachThePortalAndTheServiceClosesThePhonesOnStop() throws Exception {
		// Idling after setup lets the portal page and its web view finish building before any key
		// is sent.
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		idleMainLooper();
		XWalkView core = (XWalkView) activity.findViewById(R.id.view_cloud_webview_core);
		final WebView web = webViewOf(core);
		// Robolectric's WebView has no engine and cannot take the focus a loaded page has.
		core.setFocusableInTouchMode(true);
		core.requestFocus();
		// Baseline helper count: each connected phone must add one helper, and closing it must
		// remove that helper again.
		final GamePadManager pads = GamePadManager.CreateGamePadManager(activity);
		final int helpers = pads.getGamePadHelperCount();

		ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create();
		Socket phone = new Socket("127.0.0.1", SocketService.PORT);
		OutputStream out = phone.getOutputStream();
		assertTrue(waitOnMainLooper(() -> pads.getGamePadHelperCount() == helpers + 1));

		// A phone's BUTTON_B on device 1 is expected to reach the page as the BACK key through a
		// grabAndroidKey javascript URL.
		send(out, "0&0&" + KeyEvent.KEYCODE_BUTTON_B + "&1");
		assertTrue(waitOnMainLooper(() -> ("javascript:grabAndroidKey('" + Define.KeyCode.BACK + "')").equals(lastUrl(web))));
		// A two-field line sits between two key lines; the next key must still arrive, so a short
		// line does not end the connection.
		send(out, "0&0");
		send(out, "0&0&" + KeyEvent.KEYCODE_BUTTON_A + "&1");
		assertTrue(waitOnMainLooper(() -> ("javascript:grabAndroidKey('" + Define.KeyCode.OK + "')").equals(lastUrl(web))));

		phone.close();
		assertTrue(waitOnMainLooper(() -> pads.getGamePadHelperCount() == helpers));

		Socket second = new Socket("127.0.0.1", SocketService.PORT);
		assertTrue(waitOnMainLooper(() -> pads.getGamePadHelperCount() == helpers + 1));
		// Destroying the service must close the phone's connection: read returns -1 for end of
		// stream within the 5 s timeout instead of timing out.
		service.destroy();
		second.setSoTimeout(5000);
		assertEquals(-1, second.getInputStream().read());
		second.close();
	}

	@Test
	public void aPlayerTurnsPhoneLinesIntoPacketsAndBackIntoItsExitDialog() throws Exception {
		// Any media source reports a ten-minute duration, so the player's loading-screen music can
		// be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10 * 60 * 1000, 0));
		try (CloudServer server = new CloudServer(Files.createTempDirectory("server").toFile(), false, false)) {
			Activity page = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Joins session "s-1" on the server's game port; the activity the page then starts is
			// built from that same intent.
			new PlayerBridge(page).joinGame(CloudServer.HOST, server.getGame().getPort(), "s-1",
					"{\"content\":{\"time\":600}}");
			PlayerActivityAML player = Robolectric.buildActivity(PlayerActivityAML.class,
					shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
			assertTrue(waitOnMainLooper(() -> server.getGame().received().contains("CLIENT_INFO")));
			// Device id the phone lines use; the server reports the pad by the manager's index for
			// this id, not by the id itself.
			final int pad = 9;

			ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create();
			try (Socket phone = new Socket("127.0.0.1", SocketService.PORT)) {
				OutputStream out = phone.getOutputStream();
				send(out, "0&0&" + KeyEvent.KEYCODE_BUTTON_Y + "&" + pad);
				send(out, "1&2");
				// Stick axes 0.5 and -0.5 arrive as 16383 and -16383, since 0.5 × 32767 = 16383.5
				// is truncated.
				send(out, "1&" + KeyEvent.ACTION_MULTIPLE + "&" + KeyEvent.KEYCODE_BUTTON_THUMBL + "&" + pad + "&0.5&-0.5&0");
				GamePadManager pads = GamePadManager.CreateGamePadManager(player);
				assertTrue(waitOnMainLooper(() -> server.getGame().received().contains(
						"GAMEPAD_DOWN pad=" + pads.getIndexByDeviceID(pad) + " code=" + KeyEvent.KEYCODE_BUTTON_Y)));
				assertTrue(waitOnMainLooper(() -> server.getGame().received().contains(
						"STICK pad=" + pads.getIndexByDeviceID(pad) + " left=16383,-16383 right=0,0 triggers=0,0")));
				// A phone BACK during play must open the exit dialog.
				send(out, "0&0&" + KeyEvent.KEYCODE_BACK + "&" + pad);
				assertTrue(waitOnMainLooper(() -> StaticFunction.getDialogHelper().isShowing()));
			} finally {
				service.destroy();
			}
		}
	}

	@Test
	public void anOpenDialogTakesThePhonesKeyAndAConfirmedOneNoLonger() throws Exception {
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		// Registers the activity under "key_activity" for the dialog helper to show its dialogs
		// on.
		StaticFunction.putObject("key_activity", activity);
		final List<String> calls = new ArrayList<String>();
		StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {
			@Override
			public void operation() {
				calls.add("operation");
			}

			@Override
			public void cancle() {
				calls.add("cancle");
			}

			@Override
			public void backDismiss() {
				calls.add("back");
			}
		});
		// A dialog closed by its confirm button takes no more phone keys.
		StaticFunction.getDialogHelper().showDialogTwoButton("提示", "确定要退出游戏吗?", "确定", "取消");
		Dialog confirmed = ShadowDialog.getLatestDialog();
		// UP, then a second of looper time, then centre confirms the first dialog; the listener
		// records "operation".
		confirmed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		confirmed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		StaticFunction.getDialogHelper().showDialogOneButton("提示：", "没有试玩时间了呢", "注册");
		Dialog dialog = ShadowDialog.getLatestDialog();

		ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create();
		try (Socket phone = new Socket("127.0.0.1", SocketService.PORT)) {
			// A centre key from the phone while the second dialog is open must reach that dialog
			// as cancle, and must not reach the dialog already confirmed.
			send(phone.getOutputStream(), "0&2&" + KeyEvent.KEYCODE_DPAD_CENTER + "&1");
			assertTrue(waitOnMainLooper(() -> calls.contains("cancle")));
			// Extra real and looper time lets any duplicate delivery land before the list is
			// checked for exactly two calls.
			Thread.sleep(300);
			idleMainLooper();
		} finally {
			service.destroy();
		}
		assertTrue(!dialog.isShowing());
		assertEquals("[operation, cancle]", calls.toString());
	}
}
