/*
 * Drives VideoBridge the way a page would, through its create, path, play, pause, query and
 * destroy calls. Each call's effect is checked on the VideoView the bridge places in the
 * application's root layout, using Robolectric's ShadowVideoView. After commands, the test idles
 * the main looper before it inspects the view.
 */
package com.ralveria.cloudgameclient.view.video;

import static com.ralveria.cloudgameclient.TestSupport.idleMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsoluteLayout;

import com.ralveria.cloudgameclient.main.CApplication;
import com.ralveria.cloudgameclient.main.activity.WebViewActivity;
import com.ralveria.cloudgameclient.module.helper.GeneralHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {

	@Test
	public void pageCallsAddDriveAndRemoveTheVideoView() {
		// The activity is set up first, and only then is the root layout read from
		// CApplication.mRootView.
		Robolectric.buildActivity(WebViewActivity.class).setup();
		AbsoluteLayout root = CApplication.mRootView;
		int before = root.getChildCount();
		VideoBridge bridge = new VideoBridge(new GeneralHandler());

		bridge.create(640, 360, 0, 0);
		// The second create adds no second view: after idling, the child count has risen by one
		// only.
		bridge.create(640, 360, 0, 0);
		idleMainLooper();
		assertEquals(before + 1, root.getChildCount());
		// The new view sits at index before, just after the children the layout already had.
		VideoView video = (VideoView) root.getChildAt(before);

		bridge.setVideoParams(320, 180, 10, 20);
		bridge.setVideoPath("http://127.0.0.1:1/clip.mp4");
		bridge.start();
		idleMainLooper();
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) video.getLayoutParams();
		// The page's width 320 and y 20 are not used as given: they are compared after
		// Util.convertInBy720P, so setVideoParams converts each value before it reaches the layout
		// params.
		assertEquals(com.ralveria.cloudgameclient.module.utils.Util.convertInBy720P(320), params.width);
		assertEquals(com.ralveria.cloudgameclient.module.utils.Util.convertInBy720P(20), params.y);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("http://127.0.0.1:1/clip.mp4", shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		bridge.pause();
		idleMainLooper();
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		// A page that sends no path changes nothing.
		bridge.setVideoPath(null);
		idleMainLooper();
		assertEquals("http://127.0.0.1:1/clip.mp4", shadow.getVideoPath());

		// destory, spelled as in VideoBridge, takes the view out of the layout, so the count falls
		// back to before, and it leaves the view stopped.
		bridge.destory();
		idleMainLooper();
		assertEquals(before, root.getChildCount());
		assertTrue(shadow.getCurrentVideoState() == ShadowVideoView.STOP);
	}

	@Test
	public void pageQueriesReachTheViewItsCommandsMade() {
		Robolectric.buildActivity(WebViewActivity.class).setup();
		VideoBridge bridge = new VideoBridge(new GeneralHandler());
		bridge.create(640, 360, 0, 0);
		bridge.setVideoPath("http://127.0.0.1:1/clip.mp4");
		bridge.start();
		idleMainLooper();
		assertTrue(bridge.isPlaying());
		// getCurrentPosition gives 5000 right after seekTo, with no looper idle in between.
		bridge.seekTo(5000);
		assertEquals(5000, bridge.getCurrentPosition());

		bridge.stopPlayback();
		// The view is found as the root's last child, which is the one create added in this test;
		// stopPlayback's effect is checked without idling.
		VideoView video = (VideoView) CApplication.mRootView.getChildAt(CApplication.mRootView.getChildCount() - 1);
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertFalse(bridge.isPlaying());
	}
}
