/*
 * Runs the update check and download flow against a CloudServer that serves files from a temp
 * directory: upgrade.json, which gives the latest version and force flag, and app.apk. Each test
 * writes the version it wants, then rebuilds the OttUpdate singleton and installs a fresh
 * EventManager so that a new check runs. It then moves the main looper clock forward while real
 * time passes for the network calls, until the dialog appears or the server has logged the
 * request. The outcome is read from the dialog, the stored preference, the install intent or the
 * activity finishing.
 */
package com.ralveria.cloudgameclient.module.event.update;

import static com.ralveria.cloudgameclient.TestSupport.waitOnMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.main.activity.MainActivity;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.event.update.ott.OttInfo;
import com.ralveria.cloudgameclient.module.event.update.ott.OttUpdate;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private File mData;
	private CloudServer mServer;
	private Activity mActivity;
	/**
	 * 48 × 1024 = 49152 bytes, enough to need more than one progress step during the download.
	 */
	private final byte[] mApk = new byte[48 * 1024];

	@Before
	public void setUp() throws Exception {
		mData = Files.createTempDirectory("server").toFile();
		// A fixed seed gives the same bytes on every run. The install check compares the file
		// against this array.
		new Random(7).nextBytes(mApk);
		Files.write(new File(mData, "app.apk").toPath(), mApk);
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The update code reaches the screen through this key, and the forced-decline test expects
		// this activity to finish.
		StaticFunction.putObject("key_activity", mActivity);
		mServer = new CloudServer(mData, false, false);
	}

	@After
	public void tearDown() throws Exception {
		// Stops the manager's checks before the server goes away, so no late check hits a closed
		// port.
		OttUpdate.getInstance(null).unInit();
		mServer.close();
	}

	private void serverHasVersion(String version, String isForce) throws Exception {
		// is_force "1" makes the update forced and "0" makes it normal. An empty value is the
		// unreadable case.
		String latest = "{\"ver\":\"" + version + "\",\"info\":\"修复若干问题\",\"is_force\":\"" + isForce
				+ "\",\"date\":\"2026-12-01\"}";
		Files.write(new File(mData, "upgrade.json").toPath(), latest.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * As at a fresh start of the app: the update manager checks 10 s later. The one that an earlier
	 * start of this host left behind stops checking.
	 */
	private static void startUpdateManager() throws Exception {
		// unInit stops the previous manager. Clearing the static mInstance then makes the next
		// getInstance build a new one.
		OttUpdate.getInstance(null).unInit();
		Field instance = OttUpdate.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Creating an EventManager is what starts a new manager and schedules its check.
		StaticFunction.putObject("key_manager_event", new EventManager());
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Dialog awaitUpdateDialog() throws Exception {
		// Each poll moves the looper clock 100 ms, and waitOnMainLooper adds a real 20 ms sleep.
		// The delayed check needs clock time, and its HTTP reply needs real time.
		assertTrue(waitOnMainLooper(() -> {
			advance(100);
			return StaticFunction.getDialogHelper().isShowing();
		}));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the version from upgrade.json, which every test that waits for it sets
		// to 9.9.
		assertEquals("9.9", ((TextView) dialog.findViewById(R.id.message_dialog_updateVersion)).getText().toString());
		return dialog;
	}

	private static void press(Dialog dialog, int keyCode) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The 600 ms lets work that the key posts with a delay run before the next assert.
		advance(600);
	}

	@Test
	public void aNormalUpdateCanBeDeclinedAndItsVersionIsThenIgnored() throws Exception {
		serverHasVersion("9.9", "0");
		startUpdateManager();
		Dialog dialog = awaitUpdateDialog();
		// DOWN moves the focus from confirm to decline, and centre chooses it. A declined version
		// is then stored so that it is not offered again.
		press(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
		press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(dialog.isShowing());
		assertEquals("9.9", StaticFunction.getPreferenceManager().getStringValue("key_remind_no_version", ""));
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void decliningAForcedUpdateClosesTheScreen() throws Exception {
		serverHasVersion("9.9", "1");
		startUpdateManager();
		Dialog dialog = awaitUpdateDialog();
		// As after a restart of the app, the force flag comes back from what the check stored.
		OttInfo.getInstance().setUpdateType(0);
		startUpdateManager();
		// On the forced dialog, back counts as declining.
		press(dialog, KeyEvent.KEYCODE_BACK);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void confirmingDownloadsTheApkWithProgressAndInstallsIt() throws Exception {
		// A package left from another version is not installed in place of the new one.
		Files.write(new File(mActivity.getFilesDir(), "Client.apk").toPath(), "1.0".getBytes(StandardCharsets.UTF_8));
		serverHasVersion("9.9", "0");
		startUpdateManager();
		// Centre on the first focus confirms and starts the download.
		press(awaitUpdateDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(waitOnMainLooper(() -> {
			advance(200);
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		}));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file to install holds exactly the served bytes, not the stale Client.apk written
		// above.
		assertArrayEquals(mApk, Files.readAllBytes(apk.toPath()));
		ProgressBar progress = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_download_progress);
		// The progress bar ends at 100 once all 49152 bytes have arrived.
		assertTrue(waitOnMainLooper(() -> progress.getProgress() == 100));
	}

	@Test
	public void aDownloadThatFailsAtOnceLeavesNoDialog() throws Exception {
		serverHasVersion("9.9", "0");
		startUpdateManager();
		Dialog dialog = awaitUpdateDialog();
		// With the file gone, the server fails the download request.
		new File(mData, "app.apk").delete();
		press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(waitOnMainLooper(() -> mServer.requests().contains("GET /apk/app.apk")));
		// The real sleep lets the failed request finish off the main thread. Advancing 5 s then
		// runs whatever it posted back.
		Thread.sleep(1000);
		advance(5000);
		assertFalse(StaticFunction.getDialogHelper().isShowing());
	}

	@Test
	public void aCheckWithAnUnreadableForceFlagReportsAFailedCheck() throws Exception {
		serverHasVersion("9.9", "");
		startUpdateManager();
		List<EventType> checks = new CopyOnWriteArrayList<EventType>();
		// Records the type of each event the manager reports, on whichever thread reports it.
		OttUpdate.getInstance(null).setEventCallback((event, type, args) -> checks.add(type));
		assertTrue(waitOnMainLooper(() -> !checks.isEmpty()));
		assertEquals(EventType.OttUpdateType.CHECK_FALSE, checks.get(0));
	}

	@Test
	public void aServerWithNothingNewerShowsNothing() throws Exception {
		// 1.0 is not newer than the installed version, so the check finds no update and no dialog
		// opens.
		serverHasVersion("1.0", "0");
		startUpdateManager();
		assertTrue(waitOnMainLooper(() -> mServer.requests().contains("GET /my/upgrade")));
		Thread.sleep(500);
		advance(5000);
		assertFalse(StaticFunction.getDialogHelper().isShowing());
	}
}
