package com.alnofen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView whose layout can be given in design units (a screen 1920 wide, see Util.convertIn).
 */
public class MImageView extends ImageView {
	private ViewGroup.LayoutParams mMLayoutParams;

	public MImageView(Context context) {
		super(context);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The params last given to setMLayoutParams, else the view's own.
	 */
	public ViewGroup.LayoutParams getMLayoutParams() {
		return mMLayoutParams != null ? mMLayoutParams : getLayoutParams();
	}

	/**
	 * Lays the view out by params in design units; null leaves the layout as it is.
	 */
	public void setMLayoutParams(ViewGroup.LayoutParams params) {
		if (params != null) {
			mMLayoutParams = params;
			setLayoutParams(Util.convertIn(params));
		}
	}
}
