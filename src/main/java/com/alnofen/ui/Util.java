package com.alnofen.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Lengths of the UI are designed on a screen 1920 pixels wide; convertIn gives them in this
 * screen's pixels. init must run first (GeneralHelper.init).
 */
public class Util {
	private static final int DESIGN_WIDTH = 1920;

	private static int sScreenWidth = DESIGN_WIDTH;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		sScreenWidth = metrics.widthPixels;
	}

	public static int convertIn(int designLength) {
		return Math.round((float) designLength * sScreenWidth / DESIGN_WIDTH);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getCompatibleDrawable(Context context, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return context.getDrawable(resId);
		}
		return context.getResources().getDrawable(resId);
	}

	/**
	 * A copy of params with its sizes and positions converted; MATCH_PARENT and WRAP_CONTENT stay.
	 */
	static ViewGroup.LayoutParams convertIn(ViewGroup.LayoutParams params) {
		int width = params.width > 0 ? convertIn(params.width) : params.width;
		int height = params.height > 0 ? convertIn(params.height) : params.height;
		if (params instanceof AbsoluteLayout.LayoutParams) {
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) params;
			return new AbsoluteLayout.LayoutParams(width, height, convertIn(p.x), convertIn(p.y));
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
			ViewGroup.MarginLayoutParams copy = new ViewGroup.MarginLayoutParams(width, height);
			copy.setMargins(convertIn(p.leftMargin), convertIn(p.topMargin), convertIn(p.rightMargin),
					convertIn(p.bottomMargin));
			return copy;
		}
		return new ViewGroup.LayoutParams(width, height);
	}
}
