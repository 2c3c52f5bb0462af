/*
 * Static shortcuts to the application-wide CApplication.sMsgManager. Binding takes only MsgEvent
 * keys, but raiseMsg passes on whatever event a package holds.
 */
package com.ralveria.cloudgameclient.module.msg;

import com.ralveria.cloudgameclient.main.CApplication;

public class MsgUtils {
	public static void raiseMsg(MsgPackage message) {
		CApplication.sMsgManager.raiseMsg(message);
	}

	public static void bindListener(MsgEvent event, IMsgListener listener) {
		CApplication.sMsgManager.bindListener(event, listener);
	}
	
	public static void unBindListener(MsgEvent event, IMsgListener listener) {
		CApplication.sMsgManager.unbindListener(event, listener);
	}
	
	
}
