/*
 * Toast-style banner whose single-line text scrolls all the time; it animates in on setData and
 * out on outAnimation. isFinish is true only while the out animation runs, from its start to its
 * end, and setData reads it to choose between starting the in animation and cancelling the out
 * one. When the out animation ends, the banner is hidden and the AnimationCallBack passed to
 * outAnimation is called.
 */
package com.ralveria.cloudgameclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnofen.ui.MRelativeLayout;
import com.ralveria.cloudgameclient.module.utils.Util;

import com.ralveria.cloudgameclient.android.R;

public class ToastSingleText extends MRelativeLayout {
	
	private ScrollingTextView mText;
	private MRelativeLayout mRela;
	private Animation ani;
	private Animation out;
	
	private boolean isFinish = false;
	private AnimationCallBack aniCb = null;
	public static interface AnimationCallBack{
		public void finish();		///出动画结束后回调
	}
	public ToastSingleText(Context context) {
		super(context);
		initView();
	}
	public ToastSingleText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public ToastSingleText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public boolean getIsFinish(){
		return isFinish;
	}
	public void setData(String text){
		mText.setText(text);
		// While the out animation is running, new text cancels it instead of replaying the in
		// animation.
		if(!isFinish){		// out动画执行完需主动进入
			if(ani != null && !isFinish){
				mRela.startAnimation(ani);
			}
		}else{
			out.cancel();
		}
		ani.setAnimationListener(this.inAnimationListener);
	}
	
	/**
	 * The callback is stored before starting, so the out listener's onAnimationEnd can reach it.
	 */
	public void outAnimation(AnimationCallBack cb){
		this.aniCb = cb;
		if(out != null){
			mRela.startAnimation(out);
		}
		out.setAnimationListener(this.outAnimationListener);
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.message_view_toast_singetext, this,true);
		mText = (ScrollingTextView) findViewById(R.id.toast_singletext_text);
		mRela = (MRelativeLayout) findViewById(R.id.toast_singletext_bg_anim);
		ani = AnimationUtils.loadAnimation(getContext(), R.anim.message_in);
		out = AnimationUtils.loadAnimation(getContext(), R.anim.message_out);
		mText.setBackgroundDrawable(Util.getCompatibleDrawable(R.drawable.message_common_toast_bg));
		// Focus is set once here, so the text scrolls whenever it is wider than the view.
		mText.setFocus(true);
	}
	private Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mRela.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Clearing isFinish on end lets the next setData start the in animation again.
	 */
	private Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			isFinish = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mRela.setVisibility(View.INVISIBLE);
			isFinish = false;
			if(aniCb != null){
				aniCb.finish();
			}
		}
	};
}
