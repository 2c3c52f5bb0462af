/*
 * Static helpers that read the device's network state through ConnectivityManager and list
 * interface addresses through NetworkInterface.
 */
package com.ralveria.cloudgameclient.module.joystick;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnofen.ui.LogHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ConnectionManager {

	public static boolean hasNetworkConnect(Context myContext) {
		ConnectivityManager manager = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// Any active network counts as a connection; its connected state is not checked.
		return (info != null);
	}

	public static String getLocalIP() {

		try {
			Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces();
			while (mEnumeration.hasMoreElements()) {
				NetworkInterface intf = mEnumeration.nextElement();
				for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses();
						enumIPAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIPAddr.nextElement();
					// Returns the first address, in enumeration order, that is neither loopback
					// nor link-local, and it may be IPv4 or IPv6.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogHelper.debugLog("xlh*ConnectionManager", "getLocalIP e=" + e.getStackTrace());
		}
		// An empty string means either that no address matched or that an exception occurred.
		return "";
	}

	// returns 0 for wifi, 1 for mobile, 2 for any other network type
	public static int getIPType(Context myContext) {
		// Starts as mobile, so TYPE_MOBILE needs no branch of its own; for example, ethernet falls
		// through to 2.
		int ipType = 1;
		ConnectivityManager manager = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// Precondition: an active network must exist, since info is dereferenced directly; callers
		// can check this first with hasNetworkConnect.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			ipType = 0;
		} else if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			ipType = 2;
		}

		return ipType;

	}
}
