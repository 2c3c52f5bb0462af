/*
 * Shows one notification banner that slides down and fades in, stays, then fades out.
 * autoInofAnimation resets the top row's position and visibility through initTop, fills it from a
 * Define.INFO_NOTFICATION and plays one shared AnimationSet; when that set ends, the listener
 * hides the row. initView calls animationset before attaching the listener because mAnimationSet
 * is created there.
 */
package com.ralveria.cloudgameclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.alnofen.ui.MAbsoluteLayout;
import com.alnofen.ui.Util;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.BaseTimer;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;

import java.util.ArrayList;

public class NotificationView extends MAbsoluteLayout{
	
	private MAbsoluteLayout mLayout;
	private int msecond = 3000;		
	private BaseTimer timer;
	private NotiBaseView referenceTop;
	private NotiBaseView upView;
	private ArrayList<Define.INFO_NOTFICATION> dataList = null;
	private int i = 0;
	private Animation inAnimation;
	private AnimationSet mAnimationSet;
	private AlphaAnimation alphaAnimationIn;
	private AlphaAnimation alphaAnimationOut;
	private TranslateAnimation translateAnimation;
	public NotificationView(Context context) {
		super(context);
		initView();
	}
	public NotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public NotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
    private NotificationCallBack notiCb;
	
	/**
	 * Contract for whoever hosts the banner; setCallBack only stores the instance.
	 */
	public static interface NotificationCallBack{
		public void outAnimationFinish();
		public boolean keyEvent(KeyEvent event);
	}
	
	public void setCallBack(NotificationCallBack notiCb){
		this.notiCb = notiCb;
	}

	/**
	 * Builds the combined animation: the move down and the fade-in both run over the first 500 ms,
	 * while the fade-out waits 2500 ms and then runs for 500 ms, so one run lasts 3000 ms.
	 * fillAfter keeps the final offset and zero alpha once it ends.
	 */
	private void animationset(){
		// true makes the three animations share the set's interpolator.
		mAnimationSet = new AnimationSet(true);
		translateAnimation = new TranslateAnimation(0, 0, 0, Util.convertIn(116));
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true); 
        alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setDuration(500);
        alphaAnimationIn.setFillAfter(true);

        
        alphaAnimationOut = new AlphaAnimation(1, 0);
        alphaAnimationOut.setDuration(500);
        alphaAnimationOut.setFillAfter(true);
        alphaAnimationOut.setStartOffset(2500);
        
        mAnimationSet.addAnimation(this.translateAnimation);
        mAnimationSet.addAnimation(this.alphaAnimationIn);    
        mAnimationSet.addAnimation(this.alphaAnimationOut);        
	}
	   
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_notification, this,true);
		animationset();
		this.mLayout = (MAbsoluteLayout) findViewById(R.id.notification_lyout);
		this.upView = (NotiBaseView) findViewById(R.id.notification_up);
		// Hides the row when the whole set ends, so a finished banner is invisible rather than
		// only transparent.
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				referenceTop.setVisibility(View.INVISIBLE);
			}
		});
		// referenceTop is the row that the listener, initTop and the public methods act on.
		this.referenceTop = this.upView;
		timer = new BaseTimer();
	}
	
	
	public void setFocus(int notFicationType){
		this.referenceTop.setViewFocus();
	}
	/**
	 * 自动隐藏
	 */
	public void autoInofAnimation(final int num, final Define.INFO_NOTFICATION info){
		// initTop must run first because it undoes the INVISIBLE state left by the previous run's
		// listener.
		initTop();
		referenceTop.setViewType(info.type, info.msgType);
		referenceTop.setData(info.type,info.time, info.title);
		referenceTop.setViewFocus();
		referenceTop.startAnimation(mAnimationSet);
	}
	
	/**
	 * Puts the row at y = -116 before the translate moves it down by Util.convertIn(116), then
	 * makes it visible again; if getMLayoutParams returns null, the y reset is skipped.
	 */
	private void initTop(){
		AbsoluteLayout.LayoutParams xParams = (AbsoluteLayout.LayoutParams) this.referenceTop.getMLayoutParams();
		if(xParams != null){
			xParams.y = -116;
		}
		this.referenceTop.setMLayoutParams(xParams);
		referenceTop.setVisibility(View.VISIBLE);
	}
}
