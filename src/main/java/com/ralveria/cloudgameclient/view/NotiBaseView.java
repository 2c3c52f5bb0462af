/*
 * Notification row that inflates view_notibase and fills a background image, a time label and a
 * description label. initView runs in every constructor, so the three fields are set before
 * setViewType or setData use them. setData decides whether the time is shown, while setViewType
 * only records the type and sets the background.
 */
package com.ralveria.cloudgameclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alex.lib.R;
import com.alnofen.ui.LogHelper;
import com.alnofen.ui.MAbsoluteLayout;
import com.alnofen.ui.MImageView;
import com.alnofen.ui.MTextView;

public class NotiBaseView extends MAbsoluteLayout {
	private String TAG = "xlh*NotiBaseView";
	private MImageView bgImage;
	private MTextView timeText;
	private MTextView discirtText;
	
	private boolean focus = false;
	private int type;

	
	public NotiBaseView(Context context) {
		super(context);
		initView();
	}
	public NotiBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public NotiBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Records type and applies the launcher drawable as the background whatever the values;
	 * msgType does not change the result.
	 */
	public void setViewType(int type,int msgType){
		this.type = type;
		int image = R.drawable.ic_launcher;
		this.bgImage.setBackgroundResource(image);
	}
	
	/**
	 * The time label is hidden first, so only type 1 with a non-empty time shows it; types 0 and 2
	 * and any other value leave it hidden, and the description is set for every type.
	 */
	public void setData(int type,String time ,String discirt){
		timeText.setVisibility(View.INVISIBLE);
		switch (type) {
		case 0:
			break;
		case 1:
			if(time !=null && !time.equals("")){
				timeText.setText(time);
				timeText.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			break;
		}
		discirtText.setText(discirt);
	}
	public void setViewFocus(){
		LogHelper.debugLog(TAG, "");
	}
	public boolean getViewFocus(){
		return focus;
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(com.ralveria.cloudgameclient.android.R.layout.view_notibase, this);
		this.bgImage = (MImageView) findViewById(com.ralveria.cloudgameclient.android.R.id.view_notibaseview_bg);
		this.timeText = (MTextView) findViewById(com.ralveria.cloudgameclient.android.R.id.view_notibaseview_time);
		this.discirtText = (MTextView) findViewById(com.ralveria.cloudgameclient.android.R.id.view_notibaseview_discirt);
	}
}
