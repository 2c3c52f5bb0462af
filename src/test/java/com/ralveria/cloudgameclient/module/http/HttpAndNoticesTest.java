/*
 * Exercises the HTTP helpers, the notice routine and the single-thread event queue against a local
 * CloudServer whose data directory is seeded with a notice list and a small download file. Each
 * test starts a request through BaseHttpHelper, Common, MessageRoutine or SingleEventManager. It
 * then polls the main looper with waitOnMainLooper until a callback has recorded something, and
 * asserts on the reported state and on the request log the server keeps. Delayed behaviour is
 * driven by idling Robolectric's paused main looper forward instead of waiting in real time. A
 * fresh server is built before each test and closed after it.
 */
package com.ralveria.cloudgameclient.module.http;

import static com.ralveria.cloudgameclient.TestSupport.waitOnMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.Common;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.event.EventDefine;
import com.ralveria.cloudgameclient.module.event.EventParam;
import com.ralveria.cloudgameclient.module.event.SingleEventManager;
import com.ralveria.cloudgameclient.module.helper.BaseHttpHelper;
import com.ralveria.cloudgameclient.module.parser.BaseParser;
import com.ralveria.cloudgameclient.module.parser.MessageParser;
import com.ralveria.cloudgameclient.module.utils.MD5Util;
import com.ralveria.cloudgameclient.view.ToastSingleText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HttpAndNoticesTest {
	/**
	 * Base URL of the local server's HTTP side; tests append request paths such as /my/msg or
	 * /apk/app.apk to it.
	 */
	private static final String BASE = "http://" + CloudServer.HOST + ":" + CloudServer.HTTP_PORT;
	private File mData;
	private CloudServer mServer;

	@Before
	public void setUp() throws Exception {
		mData = Files.createTempDirectory("server").toFile();
		// Two notices in file order, with ts 1 and ts 2; the toast test expects ts 1 to appear
		// between 50 s and 61 s of looper time and ts 2 a minute after that.
		Files.write(new File(mData, "msg.json").toPath(),
				"{\"status\":0,\"notice\":[{\"msg\":\"维护通知\",\"ts\":1},{\"msg\":\"新游戏上线\",\"ts\":2}]}"
						.getBytes(StandardCharsets.UTF_8));
		// Only this content's MD5 matters to the download test, not whether it is a real package.
		Files.write(new File(mData, "app.apk").toPath(), "not really an apk".getBytes(StandardCharsets.UTF_8));
		// Both flags false, the same positions PlayTest names aac and udpVideo.
		mServer = new CloudServer(mData, false, false);
	}

	@After
	public void tearDown() {
		mServer.close();
	}

	/**
	 * Moves the main looper's clock forward by ms and runs every task that falls due within it, so
	 * minute-long delays pass instantly.
	 */
	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Records what a request reports. */
	private static class Result implements InterfaceDefine.HttpCallback {
		final AtomicReference<Define.HTTP_STATE> state = new AtomicReference<Define.HTTP_STATE>();
		Object data;

		@Override
		public void onState(Define.HTTP_STATE type, Object result) {
			data = result;
			state.set(type);
		}
	}

	/**
	 * Returns the text of the first visible ToastSingleText among the views the shadow window
	 * manager holds, or "" when none is visible, which the tests read as no toast.
	 */
	private static String toastText() {
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(StaticFunction.getWindowManager())).getViews()) {
			if (view instanceof ToastSingleText && view.getVisibility() == View.VISIBLE) {
				return ((TextView) view.findViewById(R.id.toast_singletext_text)).getText().toString();
			}
		}
		return "";
	}

	@Test
	public void noticesShowAsToastsAfterTheirMinutes() throws Exception {
		// Constructing the routine is enough to start its first fetch, which the server's request
		// log confirms.
		new MessageRoutine();
		assertTrue(waitOnMainLooper(() -> mServer.requests().contains("GET /my/msg")));
		// A short real pause lets the fetched notices be handled off the main thread before looper
		// time is advanced.
		Thread.sleep(500);
		// Timeline: nothing at 50 s, the ts 1 notice at 61 s, the ts 2 notice at 121 s.
		advance(50 * 1000);
		assertEquals("", toastText());
		advance(11 * 1000);
		assertEquals("维护通知", toastText());
		advance(60 * 1000);
		assertEquals("新游戏上线", toastText());
	}

	@Test
	public void noticesAreFetchedAgainEveryTenMinutes() throws Exception {
		new MessageRoutine();
		// Waiting for exactly one fetch fixes the baseline, so the later count of 2 can only come
		// from the ten-minute refetch.
		assertTrue(waitOnMainLooper(() -> Collections.frequency(mServer.requests(), "GET /my/msg") == 1));
		Thread.sleep(500);
		advance(10 * 60 * 1000);
		assertTrue(waitOnMainLooper(() -> Collections.frequency(mServer.requests(), "GET /my/msg") == 2));
	}

	@Test
	public void getWithAParserReportsTheParsedNotices() throws Exception {
		Result result = new Result();
		// MessageParser turns the notice JSON into a list of NoticeWidget, which arrives as the
		// callback's data.
		new BaseHttpHelper().execHttp(BASE + "/my/msg", result, new MessageParser());
		assertTrue(waitOnMainLooper(() -> result.state.get() != null));
		assertEquals(Define.HTTP_STATE.STATE_SUCCESS, result.state.get());
		@SuppressWarnings("unchecked")
		List<DataDefine.NoticeWidget> notices = (List<DataDefine.NoticeWidget>) result.data;
		// The list keeps the file's order, so index 1 is the notice with ts 2.
		assertEquals(2, notices.size());
		assertEquals("新游戏上线", notices.get(1).msg);
		assertEquals(2, notices.get(1).ts);
	}

	@Test
	public void postSendsItsFormAndReportsTheAnswer() throws Exception {
		Result result = new Result();
		// The server logs a POST as its path followed by the form body, hence the "ac=tv" entry
		// checked below.
		new BaseHttpHelper().execHttpPost(BASE + "/my/msg", Collections.singletonMap("ac", "tv"), result,
				new MessageParser());
		assertTrue(waitOnMainLooper(() -> result.state.get() != null));
		assertEquals(Define.HTTP_STATE.STATE_SUCCESS, result.state.get());
		assertTrue(mServer.requests().contains("POST /my/msg ac=tv"));
	}

	@Test
	public void httpsToAClosedPortReportsAnError() throws Exception {
		Result result = new Result();
		// Nothing listens on port 1, so the connection fails; the helper must report STATE_ERROR
		// through the callback even with a null parser.
		new BaseHttpHelper().execHttps("https://" + CloudServer.HOST + ":1/my/msg", "", false, result, null);
		assertTrue(waitOnMainLooper(() -> result.state.get() != null));
		assertEquals(Define.HTTP_STATE.STATE_ERROR, result.state.get());
	}

	@Test
	public void httpsPostToAClosedPortReportsAnError() throws Exception {
		Result result = new Result();
		new BaseHttpHelper().execHttpsPost("https://" + CloudServer.HOST + ":1/my/msg",
				Collections.singletonMap("ac", "tv"), result, null);
		assertTrue(waitOnMainLooper(() -> result.state.get() != null));
		assertEquals(Define.HTTP_STATE.STATE_ERROR, result.state.get());
	}

	@Test
	public void fileDownloadChecksTheMd5() throws Exception {
		// The expected MD5 is upper-cased hex; the first download still succeeds with it.
		String md5 = MD5Util.getFileMD5String(new File(mData, "app.apk")).toUpperCase();
		File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
		// Synchronized lists, since download callbacks arrive from worker threads while the test
		// reads them.
		final List<Define.HTTP_STATE> states = Collections.synchronizedList(new ArrayList<Define.HTTP_STATE>());
		final List<Integer> ids = Collections.synchronizedList(new ArrayList<Integer>());
		final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
		InterfaceDefine.HttpFileCallback callback = new InterfaceDefine.HttpFileCallback() {
			@Override
			public void onCallback(Define.HTTP_STATE state, int code) {
				states.add(state);
				ids.add(code);
			}

			@Override
			public void onProgress(int current, int total) {
				progress.add(current);
			}
		};
		BaseHttpHelper http = new BaseHttpHelper();
		// The id returned here comes back as the code of the success callback.
		int id = Common.requestHttpFile(RuntimeEnvironment.getApplication(), BASE + "/apk/app.apk", store.getPath(),
				md5, callback);
		assertTrue(waitOnMainLooper(() -> states.size() == 1));
		assertEquals(Define.HTTP_STATE.STATE_SUCCESS, states.get(0));
		assertEquals(Integer.valueOf(id), ids.get(0));
		// The last progress report must be 100.
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		assertTrue(new File(store, "app.apk").isFile());

		// Same file with a wrong checksum: reported as an error and the downloaded file is
		// deleted.
		http.execFileDownLoad(BASE + "/apk/app.apk", store.getPath(), "0123456789abcdef0123456789abcdef", callback);
		assertTrue(waitOnMainLooper(() -> states.size() == 2));
		assertEquals(Define.HTTP_STATE.STATE_ERROR, states.get(1));
		assertFalse(new File(store, "app.apk").exists());

		// A failed connection and a missing file are each reported once, and leave no file.
		http.execFileDownLoad("http://" + CloudServer.HOST + ":1/apk/app.apk", store.getPath(), md5, callback);
		http.execFileDownLoad(BASE + "/missing/app.apk", store.getPath(), "", callback);
		assertTrue(waitOnMainLooper(() -> states.size() == 4));
		// Real time plus a second of looper time gives any late second report a chance to appear,
		// so the count of 4 shows each failure was reported once.
		Thread.sleep(500);
		advance(1000);
		assertEquals(4, states.size());
		assertEquals(Define.HTTP_STATE.STATE_ERROR, states.get(2));
		assertEquals(Define.HTTP_STATE.STATE_ERROR, states.get(3));
		assertFalse(new File(store, "app.apk").exists());
	}

	@Test
	public void theSingleThreadQueueGoesOnAfterAThreadEventAndDropsARemovedOne() throws Exception {
		List<String> replies = Collections.synchronizedList(new ArrayList<String>());
		// The queue starts with an empty parameter map and posts to Common's handler.
		SingleEventManager events = new SingleEventManager();
		events.setParamMap(new HashMap<Integer, EventParam>());
		events.setHandler(Common.getHandler(), 1);
		// A thread event carrying only a parser runs first; the test shows the queue still reaches
		// the HTTP event after it.
		EventParam thread = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_THREAD, false);
		thread.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, new BaseParser());
		events.addEvent(thread);
		EventParam get = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_SYNCHTTP, false);
		get.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, BASE + "/my/msg");
		get.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP,
				(InterfaceDefine.HttpCallbackListener) (data, state, code) -> replies.add(String.valueOf(state)));
		events.addEvent(get);
		EventParam removed = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_THREAD, false);
		removed.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, (InterfaceDefine.ThreadEventCallback) () -> { });
		events.addEvent(removed);
		// Removing a queued event clears its parameters, so its callback is null and nothing fires
		// when the queue reaches it.
		events.removeEvent(removed);
		assertNull(removed.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK));

		// Only the HTTP event should reply, giving exactly one STATE_SUCCESS.
		events.start();
		assertTrue(waitOnMainLooper(() -> !replies.isEmpty()));
		assertEquals("[STATE_SUCCESS]", replies.toString());
	}

	@Test
	public void withoutANetworkTheNetworkTypeIsOther() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, getIPType must return 2.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(2, ConnectionManager.getIPType(app));
	}
}
