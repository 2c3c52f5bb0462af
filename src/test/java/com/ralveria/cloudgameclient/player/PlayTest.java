/*
 * Runs each player activity end to end against a local CloudServer. A MainActivity page picks the
 * decode mode and starts a game through the bridges, the intent it starts becomes the player
 * activity, and the server's log of received lines shows what the client sent. playSession checks
 * the path every connected session shares. The other tests cover UDP video, trial time, teardown,
 * gamepad indices, the audio player on its own and a refused launch. setUp installs a media-info
 * provider, an audio-write counter and a gamepad with id PAD on the shadow input manager; tearDown
 * removes the listener and closes the server only if a test started one.
 */
package com.ralveria.cloudgameclient.player;

import static com.ralveria.cloudgameclient.TestSupport.waitOnMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralveria.cloudgameclient.TestSupport;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.decoder.AudioPlayer;
import com.ralveria.cloudgameclient.main.activity.MainActivity;
import com.ralveria.cloudgameclient.main.activity.PlayerActivity;
import com.ralveria.cloudgameclient.main.activity.PlayerActivityAML;
import com.ralveria.cloudgameclient.main.activity.PlayerActivitySW;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.view.webview.bridge.PlayerBridge;
import com.ralveria.cloudgameclient.view.webview.bridge.SettingBridge;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Normal time settings; TRY_JSON marks a trial of 60, which the trial test expects to warn at
	 * 1 s and end the session 60 s later.
	 */
	private static final String TIME_JSON = "{\"content\":{\"on-off\":\"on\",\"time\":600,\"mtime\":900}}";
	private static final String TRY_JSON = "{\"content\":{\"try_time\":\"1\",\"time\":60}}";
	/**
	 * Input device id of the gamepad added in setUp.
	 */
	private static final int PAD = 9;

	/**
	 * Counts AudioTrack writes from any track; the listener is registered statically, so tearDown
	 * must remove it or it would keep counting in later tests.
	 */
	private final AtomicInteger mAudioWrites = new AtomicInteger();
	private final ShadowAudioTrack.OnAudioDataWrittenListener mAudioListener =
			(AudioTrack track, byte[] data, AudioFormat format) -> mAudioWrites.incrementAndGet();
	private CloudServer mServer;

	@Before
	public void setUp() {
		// The host's media player knows the loading screen's music, and the host has a gamepad.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10 * 60 * 1000, 0));
		ShadowAudioTrack.addAudioDataListener(mAudioListener);
		InputManager inputManager = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
		shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(PAD).setName("pad")
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f)
				.addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f).build());
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(mAudioListener);
		if (mServer != null) {
			mServer.close();
		}
	}

	/**
	 * aac selects AAC audio and udpVideo sends video over UDP, as the tests that set them show.
	 */
	private void startServer(boolean aac, boolean udpVideo) throws Exception {
		mServer = new CloudServer(Files.createTempDirectory("server").toFile(), aac, udpVideo);
	}

	private List<String> received() {
		return mServer.getGame().received();
	}

	/**
	 * Polls until any received line starts with prefix, so lines with extra trailing fields still
	 * match.
	 */
	private boolean serverGot(String prefix) throws Exception {
		return waitOnMainLooper(() -> received().stream().anyMatch(line -> line.startsWith(prefix)));
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The player the page opens for this decode mode and game, as the page does. */
	private static <T extends Activity> T startPlayer(Class<T> player, Define.SETTING_MODE_DECODE mode, String url,
			String timeJson) {
		return playerController(player, mode, url, timeJson).get();
	}

	/**
	 * Asserts the page picked the expected activity class for this decode mode, then returns the
	 * set-up controller so a test can drive the rest of the lifecycle.
	 */
	private static <T extends Activity> ActivityController<T> playerController(Class<T> player,
			Define.SETTING_MODE_DECODE mode, String url, String timeJson) {
		Activity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The decode mode is saved before startGame because it decides which player activity the
		// page starts.
		new SettingBridge(page).setDecodeMode(mode.ordinal());
		new PlayerBridge(page).startGame(url, timeJson);
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(player.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(player, intent).setup();
	}

	/** The host gives the view its surface. */
	private static void surfaceCreated(SurfaceView view) {
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** The loading screen goes 4 s after the first picture. */
	private static void assertLoadingScreenHides(AbstractGamePlayer player) throws Exception {
		// Each poll advances half a second of looper time, so the 4 s delay passes while polling.
		assertTrue(waitOnMainLooper(() -> {
			advance(500);
			return player.gameView.getVisibility() == View.INVISIBLE;
		}));
	}

	/**
	 * What every player does once connected: the client info and acks reach the server, audio is
	 * decoded and written, the loading screen goes, input comes out as packets, a vibration reaches
	 * the pad, and back then confirm ends the screen with CODE_RESULT_PLAYER_QUIT.
	 */
	private void playSession(AbstractGamePlayer player) throws Exception {
		assertTrue(serverGot("CLIENT_INFO"));
		assertTrue(serverGot("VIDEO_ACK"));
		assertTrue(waitOnMainLooper(() -> mAudioWrites.get() > 0));
		assertLoadingScreenHides(player);

		// A keyboard A must arrive as code 0x41, the ASCII code of 'A', on pad 0.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(serverGot("KEY_DOWN pad=0 code=" + 0x41));
		long now = SystemClock.uptimeMillis();
		// Same key path but from the gamepad PAD, with SOURCE_GAMEPAD set, so it goes out as
		// GAMEPAD_DOWN under the manager's index for PAD.
		player.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 0, 0, PAD, 0,
				0, InputDevice.SOURCE_GAMEPAD));
		int pad = GamePadManager.CreateGamePadManager(player).getIndexByDeviceID(PAD);
		assertTrue(serverGot("GAMEPAD_DOWN pad=" + pad + " code=" + KeyEvent.KEYCODE_BUTTON_X));
		assertTrue(waitOnMainLooper(() -> ShadowLog.getLogsForTag("xlh*AbstractGamePlayer").stream()
				.anyMatch(log -> log.msg.contains("deviceIndex=" + pad))));
		// Left stick at x 0.5 must be sent as 16383 (0.5 × 32767, truncated), with the other axes
		// 0.
		player.dispatchGenericMotionEvent(TestSupport.stickMove(PAD, 0.5f, 0f));
		assertTrue(serverGot("STICK pad=" + pad + " left=16383,0 right=0,0"));
		// A mouse hover at (10, 20) is expected to go out as MOUSE_MOVE with point=0.
		MotionEvent hover = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 10, 20, 0);
		hover.setSource(InputDevice.SOURCE_MOUSE);
		player.dispatchGenericMotionEvent(hover);
		assertTrue(serverGot("MOUSE_MOVE point=0"));

		// Back opens the exit dialog; UP, a second of looper time, then centre confirms it and the
		// player must finish with CODE_RESULT_PLAYER_QUIT.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		advance(1000);
		exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(waitOnMainLooper(player::isFinishing));
		assertEquals(Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_QUIT, shadowOf(player).getResultCode());
	}

	@Test
	public void mediaCodecPlayerPlaysASession() throws Exception {
		startServer(false, false);
		final AtomicInteger samples = new AtomicInteger();
		// A fake H.264 decoder; each buffer it processes counts a sample, showing frames reached
		// MediaCodec.
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
				(ByteBuffer in, ByteBuffer out) -> samples.incrementAndGet()));
		PlayerActivity player = startPlayer(PlayerActivity.class, Define.SETTING_MODE_DECODE.DECODE_HARD,
				CloudServer.launchUrl(), TIME_JSON);
		SurfaceView view = (SurfaceView) player.findViewById(R.id.PlaybackView);
		surfaceCreated(view);
		assertTrue(waitOnMainLooper(() -> samples.get() > 0));
		// The host takes the surface away: the decoder stops, and the next frame starts it again.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(shadowOf(view).getFakeSurfaceHolder());
		}
		// Samples counted before the surface loss; any growth afterwards means decoding started
		// again.
		int before = samples.get();
		assertTrue(waitOnMainLooper(() -> samples.get() > before));
		playSession(player);
	}

	@Test
	public void softwarePlayerPlaysASessionWithAacAudio() throws Exception {
		startServer(true, false);
		PlayerActivitySW player = startPlayer(PlayerActivitySW.class, Define.SETTING_MODE_DECODE.DECODE_SOFE,
				CloudServer.launchUrl(), TIME_JSON);
		surfaceCreated((SurfaceView) player.findViewById(R.id.glSurfaceRendererView));
		playSession(player);
	}

	@Test
	public void amlogicPlayerPlaysASession() throws Exception {
		startServer(false, false);
		// With amlogic hardware, DECODE_AUTO is expected to start PlayerActivityAML.
		org.robolectric.shadows.ShadowBuild.setHardware("amlogic");
		PlayerActivityAML player = startPlayer(PlayerActivityAML.class, Define.SETTING_MODE_DECODE.DECODE_AUTO,
				CloudServer.launchUrl(), TIME_JSON);
		playSession(player);
	}

	@Test
	public void udpVideoReachesTheDecoder() throws Exception {
		startServer(false, true);
		// UDP is saved through the application context before the page starts the game, so the
		// player reads it at launch.
		new SettingBridge(RuntimeEnvironment.getApplication()).setProtocolMode(Define.SETTING_MODE_PROTOCOL.UDP.ordinal());
		PlayerActivitySW player = startPlayer(PlayerActivitySW.class, Define.SETTING_MODE_DECODE.DECODE_SOFE,
				CloudServer.launchUrl(), TIME_JSON);
		surfaceCreated((SurfaceView) player.findViewById(R.id.glSurfaceRendererView));
		// At least three video acks show several UDP frames were received.
		assertTrue(waitOnMainLooper(() -> received().stream().filter("VIDEO_ACK"::equals).count() >= 3));
		assertLoadingScreenHides(player);
	}

	@Test
	public void tryTimeRunsOutWithAWarningThenEndsTheSession() throws Exception {
		startServer(false, false);
		PlayerActivitySW player = startPlayer(PlayerActivitySW.class, Define.SETTING_MODE_DECODE.DECODE_SOFE,
				CloudServer.launchUrl(), TRY_JSON);
		assertTrue(serverGot("CLIENT_INFO"));
		// Once the stream is over, nothing more arrives to end the session from the network side.
		assertTrue(waitOnMainLooper(() -> mServer.getGame().streamsSent() == 1));
		// At 1 s the warning toast shows and the player keeps running; at 61 s it finishes with
		// the low-time toast and CODE_RESULT_PLAYER_TRY.
		advance(1000);
		assertTrue(StaticFunction.getToast().isShow());
		assertFalse(player.isFinishing());
		advance(60 * 1000);
		assertEquals("游戏时间不足", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
		assertEquals(Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_TRY, shadowOf(player).getResultCode());
	}

	@Test
	public void aStoppedPlayerLetsGoOfItsConnectionAndThreads() throws Exception {
		startServer(false, false);
		ActivityController<PlayerActivitySW> controller = playerController(PlayerActivitySW.class,
				Define.SETTING_MODE_DECODE.DECODE_SOFE, CloudServer.launchUrl(), TIME_JSON);
		PlayerActivitySW player = controller.get();
		surfaceCreated((SurfaceView) player.findViewById(R.id.glSurfaceRendererView));
		// The stream is over, so the player waits on a server that sends no more.
		assertTrue(waitOnMainLooper(() -> mServer.getGame().streamsSent() == 1));
		// Pause and stop alone must close the socket and finish the player, without a destroy.
		controller.pause().stop();
		assertTrue(waitOnMainLooper(() -> player.getSocket().isClosed() && player.isFinishing()));

		// The send thread is read by reflection before destroy, and must end within 5 s of it.
		Field field = AbstractGamePlayer.class.getDeclaredField("mSocketSendThread");
		field.setAccessible(true);
		Thread send = (Thread) field.get(player);
		controller.destroy();
		send.join(5000);
		assertFalse(send.isAlive());
	}

	@Test
	public void padsKeepIndicesOfTheirOwn() throws Exception {
		// A new manager, as at a fresh start, over this host's two controllers.
		InputManager inputManager = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
		shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(31).setName("second pad")
				.setSources(InputDevice.SOURCE_GAMEPAD).build());
		// Clears the manager singleton so the next CreateGamePadManager scans the devices again:
		// PAD and device 31 give a count of 2.
		Field instance = GamePadManager.class.getDeclaredField("mManager");
		instance.setAccessible(true);
		instance.set(null, null);
		GamePadManager pads = GamePadManager.CreateGamePadManager(RuntimeEnvironment.getApplication());
		assertEquals(2, pads.getSearchGamePadCount());
		assertFalse(pads.getSearchGamePadName(0).isEmpty());
		assertFalse(pads.getSearchGamePadName(1).isEmpty());

		// A pad that comes after one has gone does not take an index that another pad holds.
		for (int device : new int[] { 21, 22 }) {
			pads.processKeyEvent(device, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN);
		}
		pads.onInputDeviceRemoved(21);
		pads.processKeyEvent(23, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN);
		assertFalse(pads.getIndexByDeviceID(23) == pads.getIndexByDeviceID(22));
	}

	@Test
	public void anAudioPlayerGivenOnlyItsTypeStarts() {
		// An AudioPlayer given only MP3 as its type must still start and return 0.
		AudioPlayer audio = new AudioPlayer();
		audio.setEncodeType(AudioPlayer.AudioEncodeType.MP3);
		assertEquals(0, audio.start());
		audio.stop();
	}

	@Test
	public void aRefusedLaunchNeverConnects() throws Exception {
		startServer(false, false);
		// The server refuses an unknown game; after a second of real time and 30 s of looper time
		// the player must be finishing and the game port must have received nothing.
		PlayerActivitySW player = startPlayer(PlayerActivitySW.class, Define.SETTING_MODE_DECODE.DECODE_SOFE,
				"http://" + CloudServer.HOST + ":" + CloudServer.HTTP_PORT + "/launch/unknown", TIME_JSON);
		Thread.sleep(1000);
		advance(30 * 1000);
		assertTrue(player.isFinishing());
		assertTrue(received().isEmpty());
	}
}
