/*
 * Drives the portal screens under Robolectric and checks what they hand to the web view: the last
 * URL loaded, which includes each javascript: call, and the objects registered for scripts.
 * WebViewActivity hosts an Android WebView and is given its address by an extra. WebActivity hosts
 * a Crosswalk view whose first child is the WebView that is inspected here. Key and stick input,
 * player results, the back key and the splash screen's overlay permission step are each traced to
 * the call the page receives or to the activity or service that is started.
 */
package com.ralveria.cloudgameclient.main.activity;

import static com.ralveria.cloudgameclient.TestSupport.idleMainLooper;
import static com.ralveria.cloudgameclient.TestSupport.lastUrl;
import static com.ralveria.cloudgameclient.TestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ralveria.cloudgameclient.TestSupport;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.joystick.SocketService;
import com.ralveria.cloudgameclient.view.video.VideoBridge;
import com.ralveria.cloudgameclient.view.webview.WebViewCloud;
import com.ralveria.cloudgameclient.view.webview.bridge.LocalStorageJavaScriptInterface;
import com.ralveria.cloudgameclient.view.webview.bridge.PlayerBridge;
import com.ralveria.cloudgameclient.view.webview.bridge.SettingBridge;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {

	/**
	 * setup() runs create, start and resume, so the page has been loaded by the time this returns.
	 */
	private static WebViewActivity startWebViewActivity(String address) {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("address", address)).setup().get();
	}

	/**
	 * Once a device is added to the shadow InputManager, InputDevice.getDevice(id) finds it, and
	 * the screens use that to decide how to map a key.
	 */
	private static void addInputDevice(InputDevice device) {
		InputManager inputManager = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
		shadowOf(inputManager).addInputDevice(device);
	}

	@Test
	public void webViewActivityLoadsThePortalFromTheAddressWithItsBridges() {
		// A bare host gets port 8000 and a trailing slash.
		WebView hostOnly = (WebView) startWebViewActivity("10.0.0.7").findViewById(R.id.webView1);
		assertEquals("http://10.0.0.7:8000/", lastUrl(hostOnly));

		// An address that has a port keeps it.
		WebView web = (WebView) startWebViewActivity("10.0.0.7:9000").findViewById(R.id.webView1);
		assertEquals("http://10.0.0.7:9000/", lastUrl(web));
		// These are the names the page scripts call the bridges by.
		assertTrue(shadowOf(web).getJavascriptInterface("JavaCode") instanceof PlayerBridge);
		assertTrue(shadowOf(web).getJavascriptInterface("mychPlayer") instanceof VideoBridge);
		assertTrue(shadowOf(web).getJavascriptInterface("LocalStorage") instanceof LocalStorageJavaScriptInterface);
	}

	@Test
	public void webViewActivitySendsKeysToThePageAndClosesThePlayersIdlePopupFirst() {
		// Device 5 is a gamepad with the vendor and product ids that the activity treats as a PS
		// controller. Device 6 is a plain keyboard-source remote.
		addInputDevice(InputDeviceBuilder.newBuilder().setId(5).setName("PS4")
				.setVendorId(0x054c).setProductId(0x05c4).setSources(InputDevice.SOURCE_GAMEPAD).build());
		addInputDevice(InputDeviceBuilder.newBuilder().setId(6).setName("remote")
				.setSources(InputDevice.SOURCE_KEYBOARD).build());
		WebViewActivity activity = startWebViewActivity("10.0.0.7");
		WebView web = (WebView) activity.findViewById(R.id.webView1);

		// The arguments are down time, event time, action, key code, repeat, meta state, device id
		// and scan code, so the device id decides the mapping. 19 is KEYCODE_DPAD_UP, sent
		// unchanged.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 0, 6, 0));
		assertEquals("javascript:grabAndroidKey(19)", lastUrl(web));
		// The PS controller's A is the page's X.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0));
		assertEquals("javascript:grabAndroidKey(" + KeyEvent.KEYCODE_BUTTON_X + ")", lastUrl(web));
		// A key of no known device, such as an injected one, goes to the page as it is.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 99, 0));
		assertEquals("javascript:grabAndroidKey(" + KeyEvent.KEYCODE_BUTTON_A + ")", lastUrl(web));
		// Puts BUTTON_X back as the last call, so the final assert can show that the next key did
		// not reach the page.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0));

		// The time JSON has to parse into a timer, or the bridge starts no player and there would
		// be no result to send back.
		new PlayerBridge(activity).startGame("http://127.0.0.1:1/launch", "{\"content\":{\"time\":60}}");
		Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A CODE_RESULT_PLAYER_DELAY result makes the activity show its idle popup.
		shadowOf(activity).receiveResult(player, Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_DELAY, null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The first key while the popup is up only closes it. The page's last call is still the
		// earlier BUTTON_X.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0, 6, 0));
		assertFalse(popup.isShowing());
		assertEquals("javascript:grabAndroidKey(" + KeyEvent.KEYCODE_BUTTON_X + ")", lastUrl(web));
	}

	/** Each object a view registers exposes its script methods under that view's annotation. */
	private static void assertExposedTo(Class<? extends Annotation> annotation, WebView web, String... names) {
		for (String name : names) {
			int exposed = 0;
			// getMethods also lists inherited public methods, so annotations on an interface or
			// superclass implementation are counted too.
			for (Method method : shadowOf(web).getJavascriptInterface(name).getClass().getMethods()) {
				if (method.isAnnotationPresent(android.webkit.JavascriptInterface.class)
						|| method.isAnnotationPresent(org.xwalk.core.JavascriptInterface.class)) {
					// A method annotated only for the other view type would not be callable from
					// this page, so it fails here with its name.
					assertTrue(name + "." + method.getName(), method.isAnnotationPresent(annotation));
					exposed++;
				}
			}
			// Without this count, an object with no annotated methods would pass the loop without
			// any check.
			assertTrue(name, exposed > 0);
		}
	}

	@Test
	public void eachViewsBridgesCarryThatViewsScriptAnnotation() {
		// WebViewActivity's Android WebView needs android.webkit's annotation. WebActivity's
		// Crosswalk view needs org.xwalk's. PlayerBridge carries both because both screens
		// register it.
		assertExposedTo(android.webkit.JavascriptInterface.class,
				(WebView) startWebViewActivity("10.0.0.7").findViewById(R.id.webView1),
				"JavaCode", "mychPlayer", "LocalStorage");
		WebActivity portal = Robolectric.buildActivity(WebActivity.class).setup().get();
		assertExposedTo(org.xwalk.core.JavascriptInterface.class,
				webViewOf((XWalkView) portal.findViewById(R.id.view_cloud_webview_core)),
				"mychSetting", "JavaCode", "mychPlayer", "browser");
	}

	@Test
	public void splashGoesToThePortalOnceOverlaysAreAllowed() {
		// With the overlay permission already granted, the splash screen goes straight to
		// WebActivity and finishes.
		ShadowSettings.setCanDrawOverlays(true);
		SplashAdActivity allowed = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
		assertEquals(WebActivity.class.getName(),
				shadowOf(allowed).getNextStartedActivity().getComponent().getClassName());
		assertTrue(allowed.isFinishing());

		// Without the permission, it opens the system settings screen and stays open. The result
		// code is ignored, and on return it checks the permission again, which is now granted.
		ShadowSettings.setCanDrawOverlays(false);
		SplashAdActivity asking = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
		Intent request = shadowOf(asking).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
		assertFalse(asking.isFinishing());
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(asking).receiveResult(request, 0, null);
		assertEquals(WebActivity.class.getName(),
				shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
		assertTrue(asking.isFinishing());
	}

	@Test
	public void webActivityLoadsTheHomePageWithItsBridgesAndRunsTheSocketService() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
		// Loading the home page and registering the bridges are posted to the main looper, so they
		// run only once it is idled.
		idleMainLooper();
		WebView web = webViewOf((XWalkView) controller.get().findViewById(R.id.view_cloud_webview_core));
		// The home page is a fixed local address with a channel parameter.
		assertEquals("http://127.0.0.1:7008?td_channelid=mych", lastUrl(web));
		assertTrue(shadowOf(web).getJavascriptInterface("mychSetting") instanceof SettingBridge);
		assertTrue(shadowOf(web).getJavascriptInterface("JavaCode") instanceof PlayerBridge);
		assertTrue(shadowOf(web).getJavascriptInterface("mychPlayer") instanceof VideoBridge);
		assertNotNull(shadowOf(web).getJavascriptInterface("browser"));
		assertEquals(SocketService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Destroying the activity stops the same service it started.
		controller.pause().stop().destroy();
		assertEquals(SocketService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void webActivityTellsThePageItIsHiddenAndGoesBackOnePageABackPress() {
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		idleMainLooper();
		WebViewCloud cloud = (WebViewCloud) activity.findViewById(R.id.activity_web_cloudweb);
		WebView web = webViewOf((XWalkView) activity.findViewById(R.id.view_cloud_webview_core));
		// The lifecycle notice reaches the page as a javascript: call on window.Cloud.Lifecycle.
		cloud.onPageInvisible();
		assertEquals("javascript:window.Cloud.Lifecycle.onPageInvisible()", lastUrl(web));

		// On another site's page a back press, its down and its up, goes one page back.
		cloud.isMychPage(false);
		// The web view needs history, or there is no page to go back to.
		shadowOf(web).setCanGoBack(true);
		// Both the down and the up are consumed, yet goBack runs only once for the pair.
		assertTrue(cloud.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(cloud.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void webActivitySendsAStickMoveToThePageAsAKey() {
		// The X and Y axes range from -1 to 1 with a flat zone of 0.1, so 0.9 is well outside the
		// dead zone.
		addInputDevice(InputDeviceBuilder.newBuilder().setId(7).setName("pad")
				.setSources(InputDevice.SOURCE_JOYSTICK)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f)
				.addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f).build());
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		idleMainLooper();
		WebView web = webViewOf((XWalkView) activity.findViewById(R.id.view_cloud_webview_core));

		// A stick pushed right becomes DPAD_RIGHT. In this view the key code is passed quoted,
		// unlike the numeric argument WebViewActivity sends.
		activity.dispatchGenericMotionEvent(TestSupport.stickMove(7, 0.9f, 0f));
		// The key call is posted, so it appears only after the looper runs.
		idleMainLooper();
		assertEquals("javascript:grabAndroidKey('" + KeyEvent.KEYCODE_DPAD_RIGHT + "')", lastUrl(web));
	}

	@Test
	public void webActivityShowsThePlayersResultAndTheRegisterButtonTellsThePage() {
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		idleMainLooper();
		WebView web = webViewOf((XWalkView) activity.findViewById(R.id.view_cloud_webview_core));
		// A try_time in the time data marks a trial session, which is what leads to the trial
		// result below.
		new PlayerBridge(activity).startGame("http://127.0.0.1:1/launch", "{\"content\":{\"try_time\":\"1\",\"time\":60}}");
		Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;

		// CODE_RESULT_PLAYER_TRY makes the activity tell the page 'exitPlayGame' and show a
		// dialog. Confirming the dialog sends 'gotologin' and closes it.
		shadowOf(activity).receiveResult(player, Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_TRY, null);
		idleMainLooper();
		assertEquals("javascript:appEvent('exitPlayGame')", lastUrl(web));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		idleMainLooper();
		assertEquals("javascript:appEvent('gotologin')", lastUrl(web));
		assertFalse(dialog.isShowing());
	}
}
