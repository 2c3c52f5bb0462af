/*
 * Shows an idle-timeout countdown in a TimerTextView and reports to a DialogCallback. startTimes
 * sets the count and starts it. When the timer finishes, the callback's operation runs, and a back
 * press calls dismissDialog instead.
 */
package com.ralveria.cloudgameclient.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.alnofen.ui.MRelativeLayout;
import com.alnofen.widget.TimerTextView;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;

/**
 * 空闲时间比较长.
 */

public class DialogTimeout extends MRelativeLayout{

	private String TAG = "xlh*DialogTimeout";

	private View mRootView;
	private TimerTextView mTimerTextView;

	/**
	 * This is read when the timer finishes or when back is pressed, so it should be set before
	 * startTimes.
	 */
	private DialogCallback mDialogCallBack;

	public DialogTimeout(Context context) {
		super(context);
		init();
	}

	public DialogTimeout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DialogTimeout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * mTimerCallback is a field initializer, which runs after super() and before this body. It is
	 * therefore already non-null when it is handed to the timer here.
	 */
	private void init() {
		mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_timeout, this, true);
		mTimerTextView = (TimerTextView) mRootView.findViewById(R.id.dialog_timeout_text_time);
		mTimerTextView.setCallback(mTimerCallback);
	}
	public DialogTimeout setCallBack(DialogCallback call){
		mDialogCallBack = call;
		return this;
	}

	public DialogTimeout startTimes(int mTimes){
		mTimerTextView.setTimes(mTimes);
		mTimerTextView.beginRun();
		return this;
	}

	private TimerTextView.TimerOutCallBack mTimerCallback = new TimerTextView.TimerOutCallBack() {
		@Override
		public void onStart() {
		}

		@Override
		public void onRuning(int times) {
		}

		@Override
		public void onFinish() {
			if(mDialogCallBack != null) {
				mDialogCallBack.operation();
			}
		}
	};

	/**
	 * Only a back key-down triggers the callback. super is never called and false is always
	 * returned, so child views receive no keys and callers treat every key as unhandled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			int key = Define.KeyCode.getKeyCode(event);
			switch (key) {
				case Define.KeyCode.BACK: // back
					if(mDialogCallBack != null) {
						mDialogCallBack.dismissDialog();
					}
					break;
			}
		}

		return false;
	}
}
