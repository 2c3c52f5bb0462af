/*
 * Shows a short text in a system overlay window at the top right and hides it after a set time.
 * showToast cancels any pending show or hide and posts mShowWorker to the shared handler from
 * StaticFunction. That worker runs performToast, which adds the overlay once, fills in the text
 * and schedules mHideWorker. The hide runs an out animation and then marks the toast gone, so
 * mShowing and mId change on that handler's thread.
 */
package com.ralveria.cloudgameclient.module.helper;

import android.os.Handler;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.view.ToastSingleText;

/**
   * 显示提示信息，用于多次交互下交互后的信息，如返回提示，打开关闭提示等信息
   * 速度过快要保持最少停留时长
   */
public class GlobalTvToast {

	public final static String TAG = "GlobalTvToast";

	private String mText;
	private int mId;

	private boolean mShowing;
	private long mShowTime;

	private WindowManager.LayoutParams params = null;
	private ToastSingleText singletext = null;

	public void showToast(int id, long showTime) {
		showToast(StaticFunction.getContext().getString(id), showTime);
		// This is set after the call, because the String overload resets mId to 0.
		mId = id;
		LogHelper.debugLog(TAG, "showToast showTime=" + showTime);
	}

	public void showToast(String data, long showTime) {
		mText = data;
		// Plain text has no resource id.
		mId = 0;
		// There is a minimum of 2000 ms: 500 becomes 2000, while 5000 stays 5000.
		mShowTime = showTime < 2000 ? 2000 : showTime;
		Handler handler = StaticFunction.getHandler();
		// Removing the pending hide restarts the timer, so the previous toast's scheduled hide
		// does not cut a new text short.
		handler.removeCallbacks(mShowWorker);
		handler.removeCallbacks(mHideWorker);
		handler.post(mShowWorker);
	}

	public void hidleToast() {
		StaticFunction.getHandler().removeCallbacks(mShowWorker);
		StaticFunction.getHandler().post(mHideWorker);
	}

	private void performToast() {
		// The overlay view and its params are created and added to the window manager once, then
		// reused and shown or hidden by visibility.
		if (null == singletext) {
			params = new WindowManager.LayoutParams();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.y = 10;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.alpha = 1.0f;
			singletext = new ToastSingleText(StaticFunction.getContext());
			StaticFunction.getWindowManager().addView(singletext, params);
		}
		singletext.setData(mText);
		singletext.setVisibility(View.VISIBLE);
		Handler handler = StaticFunction.getHandler();
		handler.postDelayed(mHideWorker, mShowTime);
	}

	public boolean isShow() {
		return mShowing;
	}

	public boolean isShow(int type) {
		// A plain-text toast leaves mId at 0, so isShow(0) is true while it is on screen.
		return isShow() && (type == mId);
	}

	private Runnable mHideWorker = new Runnable() {
		public void run() {
			// Any exception is swallowed, for example when a hide runs before the overlay view was
			// ever created.
			try {
				singletext.outAnimation(new ToastSingleText.AnimationCallBack() {

					public void finish() {
						// mShowing stays true until the out animation finishes, not from the
						// moment the hide is posted.
						mShowing = false;
						mId = 0;
						singletext.setVisibility(View.GONE);
					}
				});
			} catch (Exception e) {
			}
		}
	};

	private Runnable mShowWorker = new Runnable() {
		public void run() {
			try {
				mShowing = true;
				performToast();
			} catch (Exception e) {
				// The overlay could not be added, so nothing is on screen.
				mShowing = false;
			}
		}
	};
}
