/*
 * Countdown text view that lowers a counter once a second through postDelayed, shows each new
 * value, and calls the callback once the counter is zero. setTimes should come before beginRun.
 * stopRun only clears the flag, so the next scheduled tick ends the loop.
 */
package com.ralveria.cloudgameclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.alnofen.ui.MTextView;
import com.ralveria.cloudgameclient.view.dialog.DialogCallback;

public class TimerTextView extends MTextView implements Runnable {
	private long msecond;
	private boolean run = false;
	private DialogCallback mCallBack;
	private String mTAG = "xlh*TimerTextView";

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long times) {
		msecond = times;
	}

	public void setCallback(DialogCallback c) {
		mCallBack = c;
	}

	private void ComputeTime() {
		msecond = msecond - 1;
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		run = true;
		// The first tick runs at once; with times 3 the view shows 2 now, then 1 and 0 at
		// one-second steps.
		run();
	}

	public void stopRun() {
		run = false;
	}

	public long getTime() {
		return msecond;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending tick so a detached view is not updated.
		removeCallbacks(this);
		Log.d(mTAG, "onDetachedFromWindow");
	}

	@Override
	public void run() {

		// Checked before decrementing, so the callback fires one second after 0 is shown, or
		// immediately if the count starts at 0.
		if (msecond == 0 && mCallBack != null)
			mCallBack.operation();

		Log.d(mTAG, "run msecond=" + msecond);
		if (run && msecond > 0) {
			// 设置标签的计时器
			ComputeTime();
			String strTime = msecond + "";
			setText(strTime);
			// 递归调用本runable对象，实现每隔一秒一次执行任务
			postDelayed(this, 1000);
		} else {
			removeCallbacks(this);
		}
	}

}
