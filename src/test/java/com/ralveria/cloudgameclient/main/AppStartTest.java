/*
 * Checks app start under Robolectric: CApplication's onCreate sets up the shared helpers in
 * StaticFunction and starts the ad system. MainActivity fills its address field from the stored
 * "address" value and passes the typed text on to WebViewActivity.
 */
package com.ralveria.cloudgameclient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.db.android.api.AdSystem;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.main.activity.MainActivity;
import com.ralveria.cloudgameclient.main.activity.WebViewActivity;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.view.webview.bridge.LocalStorageJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationOnCreateSetsUpTheHelpers() {
		// Robolectric creates the application and runs its onCreate before each test, so the
		// helpers are expected to be ready with no further call.
		CApplication app = (CApplication) RuntimeEnvironment.getApplication();
		assertSame(app, StaticFunction.getContext());
		assertNotNull(StaticFunction.getDialogHelper());
		assertNotNull(StaticFunction.getHandler());
		assertNotNull(StaticFunction.getPreferenceManager());
		assertNotNull(StaticFunction.getEventManager().getAppUpdate());
		assertNotNull(CApplication.sMsgManager);
		// The ad system must already report itself initialised at this point, not later.
		assertTrue(AdSystem.getInstance(app).isInited());
	}

	@Test
	public void mainActivityShowsTheStoredAddressAndOpensThePortalWithTheTypedOne() {
		CApplication app = (CApplication) RuntimeEnvironment.getApplication();
		// Stored through the LocalStorage bridge, the same store the page uses, and MainActivity
		// reads it to fill the field.
		new LocalStorageJavaScriptInterface(app).setItem("address", "10.1.2.3:8000");

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		EditText field = (EditText) activity.findViewById(R.id.tv_serverIP);
		assertEquals("10.1.2.3:8000", field.getText().toString());

		// The text is passed on as typed, with no port added here; WebViewActivity adds the
		// default port when it builds the URL.
		field.setText("127.0.0.1");
		((Button) activity.findViewById(R.id.buttonUrl)).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The extra carries the field's current text, not the stored value.
		assertEquals("127.0.0.1", next.getStringExtra("address"));
	}
}
