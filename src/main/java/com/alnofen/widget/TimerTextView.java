/*
 * Counts a whole number down once a second, showing it as text and reporting each tick and the end
 * to a callback. beginRun sets the run flag and calls run, which reposts itself after one second
 * while the flag holds and the count is positive.
 */
package com.alnofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.alnofen.ui.MTextView;

public class TimerTextView extends MTextView implements Runnable
{
	private String mTAG = "xlh*TimerTextView";

	private int msecond;
	public void setTimes(int second){
		this.msecond = second;
	}
	private TimerOutCallBack mCallBack;

	public void setCallback(TimerOutCallBack callback){
		mCallBack = callback;
	}
	
	public TimerTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private boolean run = false; // 是否启动了

	private void ComputeTime()
	{
		msecond--;
	}

	public static interface TimerOutCallBack{
		public void onStart();
		public void onRuning(int remaintime);
		public void onFinish();
	}
	
	public boolean isRun()
	{
		return run;
	}

	public void beginRun ()
	{
		run = true;
		// A pending tick from an earlier run is dropped, so only one chain counts down.
		this.removeCallbacks(this);
		this.run();
	}

	public void stopRun()
	{
		run = false;
	}
	public long getTime(){
		return this.msecond;
	}
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Dropping the pending tick stops the countdown once the view leaves the window.
		this.removeCallbacks(this);
		Log.d(mTAG, "onDetachedFromWindow");
	}

	@Override
	public void run()
	{
		// Fires on any tick that finds zero: from 2, ticks show 1, then 0, and the next one calls
		// onFinish.
		if(msecond == 0){
			if(mCallBack != null){
				mCallBack.onFinish();
			}
		}
		Log.d(mTAG, "run msecond="+msecond);
		// stopRun only clears the flag, so the next posted tick lands in the else branch and ends
		// the chain.
		if (run && msecond>0)
		{
			ComputeTime();
			if(mCallBack !=null){
				mCallBack.onRuning(msecond);
			}
			
			String strTime = msecond+"";

			setText(strTime);
			postDelayed(this, 1000);
		}
		else
		{
			this.removeCallbacks(this);

		}
	}

}
