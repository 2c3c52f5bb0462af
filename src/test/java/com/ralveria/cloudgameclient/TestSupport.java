package com.ralveria.cloudgameclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.xwalk.core.XWalkView;

/** What several tests share: the main looper, the web view inside the stand-in runtime, a stick. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds, for up to 20 s of real time. */
	public static boolean waitOnMainLooper(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idleMainLooper();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	public static WebView webViewOf(XWalkView view) {
		return (WebView) view.getChildAt(0);
	}

	public static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** A joystick move of device deviceId (an added InputDevice) to (x, y) on the left stick. */
	public static MotionEvent stickMove(int deviceId, float x, float y) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.id = 0;
		properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] { properties }, new MotionEvent.PointerCoords[] { coords },
				0, 0, 1f, 1f, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
		// Robolectric's input events hold their device only when the host sets it.
		shadowOf(event).setDevice(InputDevice.getDevice(deviceId));
		return event;
	}
}
