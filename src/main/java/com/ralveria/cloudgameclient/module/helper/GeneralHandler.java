/*
 * Drives the lifecycle and playback of a single VideoView inside CApplication.mRootView from
 * messages, so each change runs on this handler's looper thread. A create message adds the view
 * and a size message moves it. Set-URL, start and pause messages act on it, and a destroy message
 * stops it and takes it out. mVideoView is the one piece of state they share. Every message other
 * than create is ignored while no view exists, so a path must be set after create to reach the
 * view.
 */
package com.ralveria.cloudgameclient.module.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.AbsoluteLayout;

import com.ralveria.cloudgameclient.main.CApplication;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.view.video.VideoView;

public class GeneralHandler extends Handler
{
	private String mTAG = "xlh*VideoHandler";
	VideoView mVideoView;
	public GeneralHandler ()
	{
		super ();
	}

	public GeneralHandler(Looper looper) {
        super(looper);
    }

	public GeneralHandler (Callback callback)
	{
		super (callback);
	}

	public GeneralHandler (Looper looper, Callback callback) {
        super (looper, callback);
    }

	/** The view the messages act on, or null before create and after destroy. */
	public VideoView getVideoView() {
		return mVideoView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		Log.d(mTAG, "handleMessage what="+what);
		switch (what) {
			// create video view
			case Define.DEFINE_VIDEO.VIDEO_CREATE :
				// The do/while(false) lets an inner break skip the rest of the case; that break
				// leaves only the loop, and the break after it leaves the switch.
				do {
					// A second create while a view exists is dropped, which keeps at most one
					// view; without a root view there is nowhere to add it.
					if (CApplication.mRootView == null || mVideoView!=null) {
						break;
					}
					AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) msg.obj;
					if (lp == null) {
						// With no params in obj, the view gets 800 by 600 pixels at the top-left
						// corner, x 0 and y 0.
						lp = new AbsoluteLayout.LayoutParams(800, 600, 0, 0);
					}
					mVideoView = new VideoView(CApplication.mRootView.getContext());
					CApplication.mRootView.addView(mVideoView, lp);
				} while(false);
				break;
			// destroy video view
			case Define.DEFINE_VIDEO.VIDEO_DESTORY :
				do {
					if (CApplication.mRootView == null || mVideoView==null) {
						break;
					}
					// Playback stops before the view leaves the layout, and the field is cleared
					// so a later create can add a new view.
					mVideoView.stopPlayback();
					CApplication.mRootView.removeView(mVideoView);
					mVideoView = null;
				} while(false);
				break;
			// move video view
			case Define.DEFINE_VIDEO.VIDEO_SIZE :
				do {
					if (CApplication.mRootView == null || mVideoView==null) {
						break;
					}
					AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) msg.obj;
					if (lp == null) {
						// This is the same default as create, so a null obj puts the view back to
						// 800 by 600 at 0,0.
						lp = new AbsoluteLayout.LayoutParams(800, 600, 0, 0);
					}
					mVideoView.setLayoutParams(lp);
				} while(false);
				break;
			// play
			case Define.DEFINE_VIDEO.VIDEO_START :
				do {
					if (mVideoView == null) {
						break;
					}
					mVideoView.start();
				} while(false);
				break;
			// pause
			case Define.DEFINE_VIDEO.VIDEO_PAUSE :
				do {
					if (mVideoView == null) {
						break;
					}
					mVideoView.pause();
				} while(false);
				break;
			// set video path
			case Define.DEFINE_VIDEO.VIDEO_SETURL: {
					do {
						// obj must be a String; null or empty paths are dropped, and a path sent
						// before create is lost.
						String path = (String)msg.obj;
						if (path == null || path.isEmpty()) {
							break;
						}
						if (mVideoView!=null) {
							mVideoView.setVideoPath(path);
						}
					} while (false);
				}
			break;
		}
	}
}
