/*
 * Exercises the overlays reached through StaticFunction: DialogHelper's two-button, one-button,
 * update and time-out dialogs, the toast, and NotificationManager's queue. A recording
 * DialogKeyListener appends the name of each callback to mCalls, so the order of choices can be
 * asserted. Dialogs are found with ShadowDialog. The toast and notification views are added
 * straight to the window manager, so they are found among its views. Delays are driven by moving
 * the main looper clock.
 */
package com.ralveria.cloudgameclient.module.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.main.activity.MainActivity;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.view.NotificationView;
import com.ralveria.cloudgameclient.view.ToastSingleText;
import com.ralveria.cloudgameclient.view.dialog.DialogKeyListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
	/**
	 * Filled in the order the listener's callbacks fire. It is a new list for each test.
	 */
	private final List<String> mCalls = new ArrayList<String>();

	@Before
	public void setUp() {
		// Dialogs need a host activity, which the helper finds under this key.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StaticFunction.putObject("key_activity", activity);
		StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {
			@Override
			public void operation() {
				mCalls.add("operation");
			}

			@Override
			public void cancle() {
				mCalls.add("cancle");
			}

			@Override
			public void backDismiss() {
				mCalls.add("back");
			}
		});
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static List<View> overlays() {
		WindowManager wm = StaticFunction.getWindowManager();
		// The toast and notification views are not dialogs but views added to this window manager.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	@Test
	public void twoButtonDialogMovesItsFocusAndReportsTheChosenButton() {
		DialogHelper helper = StaticFunction.getDialogHelper();
		helper.showDialogTwoButton("提示", "确定要退出游戏吗?", "确定", "取消");
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = (TextView) dialog.findViewById(R.id.dialog_two_button_title);
		assertEquals("提示", title.getText().toString());

		// With no move, centre reports cancle, so focus starts on the button passed last. The
		// dialog then closes.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("[cancle]", mCalls.toString());
		assertFalse(helper.isShowing());

		helper.showDialogTwoButton("提示", "确定要退出游戏吗?", "确定", "取消");
		dialog = ShadowDialog.getLatestDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		// UP moves the focus to the first button, and the clock advance lets that focus change
		// take effect before centre is pressed.
		advance(1000);
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("[cancle, operation]", mCalls.toString());
	}

	@Test
	public void aDialogThatAButtonOpensStaysOpen() {
		DialogHelper helper = StaticFunction.getDialogHelper();
		helper.setDialogKeyListener(new DialogKeyListener() {
			@Override
			public void operation() {
				// Opening a new dialog from inside the callback must not be undone by the first
				// dialog closing afterwards.
				helper.showDialogOneButton("提示", "已确定", "好");
			}

			@Override
			public void cancle() {
			}

			@Override
			public void backDismiss() {
			}
		});
		helper.showDialogTwoButton("提示", "确定要退出游戏吗?", "确定", "取消");
		Dialog first = ShadowDialog.getLatestDialog();
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		advance(1000);
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(first.isShowing());
		// The helper reports the new dialog as showing even though the one that was pressed has
		// closed.
		assertTrue(helper.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aForcedUpdateDialogKeepsItsOnlyChoice() {
		// With force true there is no decline to move to, so DOWN changes nothing and centre still
		// reports operation.
		StaticFunction.getDialogHelper().showDialogUpdate("9.9", "修复若干问题", true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("[operation]", mCalls.toString());
	}

	@Test
	public void timeOutDialogCountsDownThenFires() {
		// For a count of 3, the text starts at 2 and drops by one each second. Operation fires
		// once the count runs out, and the dialog closes.
		StaticFunction.getDialogHelper().showDialogTimeOut(3);
		TextView time = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_timeout_text_time);
		assertEquals("2", time.getText().toString());
		advance(1000);
		assertEquals("1", time.getText().toString());
		assertTrue(mCalls.isEmpty());
		advance(3000);
		assertEquals("[operation]", mCalls.toString());
		assertFalse(StaticFunction.getDialogHelper().isShowing());
	}

	@Test
	public void toastShowsItsOverlayAndHidesItAfterItsTime() {
		StaticFunction.getToast().showToast("网络不稳定", 3000);
		// Showing is posted, so the clock has to move before the toast counts as shown.
		advance(10);
		assertTrue(StaticFunction.getToast().isShow());
		ToastSingleText toast = null;
		for (View view : overlays()) {
			if (view instanceof ToastSingleText) {
				toast = (ToastSingleText) view;
			}
		}
		assertNotNull(toast);
		assertEquals("网络不稳定", ((TextView) toast.findViewById(R.id.toast_singletext_text)).getText().toString());
		// After the 3000 ms it was given, the toast reports hidden and its view is GONE.
		advance(4000);
		assertFalse(StaticFunction.getToast().isShow());
		assertEquals(View.GONE, toast.getVisibility());
	}

	@Test
	public void notificationsShowOneAfterAnother() {
		ArrayList<Define.INFO_NOTFICATION> list = new ArrayList<Define.INFO_NOTFICATION>();
		for (String title : new String[] { "first", "second" }) {
			Define.INFO_NOTFICATION info = new Define.INFO_NOTFICATION();
			// Both items share a type and time and differ only by title, so the text shows which
			// one is up.
			info.type = 1;
			info.time = "10:00";
			info.title = title;
			list.add(info);
		}
		NotificationManager.getInstance().showNotification(list);
		NotificationView view = null;
		for (View overlay : overlays()) {
			if (overlay instanceof NotificationView) {
				view = (NotificationView) overlay;
			}
		}
		assertNotNull(view);
		TextView text = (TextView) view.findViewById(R.id.view_notibaseview_discirt);
		// Each item stays up for its 3 s before the next replaces it.
		List<String> shown = new ArrayList<String>();
		List<Long> times = new ArrayList<Long>();
		// runOneTask runs one posted task at a time and moves the clock to it, so each change of
		// text is seen with the time it happened. The 2000-task cap keeps a stuck queue from
		// looping forever.
		for (int i = 0; i < 2000 && shown.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			String now = text.getText().toString();
			if (!now.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now))) {
				shown.add(now);
				times.add(android.os.SystemClock.uptimeMillis());
			}
		}
		assertEquals("[first, second]", shown.toString());
		// The second item appears at least 3000 ms after the first.
		assertTrue(times.get(1) - times.get(0) >= 3000);
	}
}
