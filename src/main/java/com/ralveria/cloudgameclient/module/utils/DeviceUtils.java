package com.ralveria.cloudgameclient.module.utils;

import android.content.Context;

public class DeviceUtils {

	/** The app's versionName, "" where it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
