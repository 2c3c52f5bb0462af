/*
 * Reports network state for this client: whether any active network exists, which kind it is as a
 * small integer code, and the first usable local IP address. Every method is static and keeps no
 * state; the two Context methods each query the ConnectivityManager again on every call.
 */
package com.ralveria.cloudgameclient.module.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnofen.ui.LogHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ConnectionManager {

    // 用于判断net是否已经获得连接
    public static boolean hasNetworkConnect(Context context) {
        ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result rests only on whether an active network is reported at all; its connected
        // state is not checked.
        NetworkInfo isCon=conMan.getActiveNetworkInfo();
        if(isCon!=null){
            return true;
        }else{
            return false;
        }
    }

    // 获取本机ip地址
    public static String getLocalIP() {
        try {
            // Returns the first address met while walking every interface in enumeration order,
            // skipping loopback and link-local addresses. The result may be IPv4 or IPv6.
            for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration
                    .hasMoreElements();) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf
                        .getInetAddresses(); enumIPAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    // 如果不是回环地址或链路本地地址
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.debugLog("dev*ConnectionManager",
                    "getLocalIP e=" + e.getStackTrace());
        }
        // Reached when no interface has a qualifying address or the walk threw, so callers get an
        // empty string rather than null.
        return "";
    }

    // 获取网络状态
    public static int getIPType(Context context) {
        // The default 1 survives only when an active mobile network exists. No active network at
        // all gives 2, the same as any non-wifi, non-mobile type.
        int ipType = 1;// 0=wifi 1=移动网络 2=其他
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            ipType = 0;
        } else if (ni == null || ni.getType() != ConnectivityManager.TYPE_MOBILE) {
            ipType = 2;
        }
        return ipType;
    }
}
