package com.ralveria.cloudgameclient.module.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Screen helpers; init must run first (GeneralHelper.init).
 */
public class Util {
	private static final int DESIGN_WIDTH_720P = 1280;

	private static Context sContext;
	private static int sScreenWidth = DESIGN_WIDTH_720P;

	public static void init(Context context) {
		sContext = context;
		sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static Drawable getCompatibleDrawable(int resId) {
		return com.alnofen.ui.Util.getCompatibleDrawable(sContext, resId);
	}

	/** A length designed on a screen 1280 wide, in this screen's pixels. */
	public static int convertInBy720P(int designLength) {
		return Math.round((float) designLength * sScreenWidth / DESIGN_WIDTH_720P);
	}
}
