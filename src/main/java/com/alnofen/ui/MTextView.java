package com.alnofen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * TextView whose layout can be given in design units (a screen 1920 wide, see Util.convertIn).
 */
public class MTextView extends TextView {
	private ViewGroup.LayoutParams mMLayoutParams;

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

	/**
	 * Text size in design pixels.
	 */
	public void setMTextSize(int size) {
		setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Util.convertIn(size));
	}

	/**
	 * Extra space between lines, in design pixels.
	 */
	public void setMLineSpacing(int spacing) {
		setLineSpacing(Util.convertIn(spacing), 1.0f);
	}
}
