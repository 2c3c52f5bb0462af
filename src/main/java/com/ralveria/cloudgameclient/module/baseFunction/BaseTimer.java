package com.ralveria.cloudgameclient.module.baseFunction;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot or repeating timer; callbacks run on the main thread. Starting again replaces the
 * running one.
 */
public class BaseTimer {

	public interface TimerCallBack {
		void callback();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mTask;

	/** Calls back once after ms. */
	public void startTimer(long ms, final TimerCallBack callBack) {
		killTimer();
		mTask = new Runnable() {
			@Override
			public void run() {
				mTask = null;
				callBack.callback();
			}
		};
		mHandler.postDelayed(mTask, ms);
	}

	/** Calls back every ms until killTimer. */
	public void startInterval(final long ms, final TimerCallBack callBack) {
		killTimer();
		mTask = new Runnable() {
			@Override
			public void run() {
				mHandler.postDelayed(this, ms);
				callBack.callback();
			}
		};
		mHandler.postDelayed(mTask, ms);
	}

	public void killTimer() {
		if (mTask != null) {
			mHandler.removeCallbacks(mTask);
			mTask = null;
		}
	}
}
