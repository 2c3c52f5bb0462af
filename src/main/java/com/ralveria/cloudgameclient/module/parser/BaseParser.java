/*
 * Base for Runnable parsers that read input set in advance and report through the handler from
 * Common.getHandler(). A caller first sets a callback and input with setParseParam or
 * setThreadParseParam, then runs the parser. Subclasses fill mParseResult and call sendMessage or
 * sendThreadMessage, which post that same result object and clear mParseData. Static getters read
 * JSON fields and fall back to fixed values.
 */
package com.ralveria.cloudgameclient.module.parser;

import android.os.Message;

import com.alnofen.baseFunction.Define.KEY_MSGINFO;
import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.Common;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.event.EventDefine;

import org.json.JSONObject;

public class BaseParser implements Runnable {
	/**
	 * Each parser has one result object, and every Message it posts carries this same instance.
	 */
	public EventDefine.INFO_PARSERESULT mParseResult = new EventDefine.INFO_PARSERESULT();
	public String mParseData = "";
	public Object mParseParam = null;
	public  boolean requestServerFlag = true;

	public BaseParser() {

	}

	public void setParseFlag(boolean flag) {
		requestServerFlag = flag;
	}

	public void sendMessage(Define.HTTP_STATE state) {
		if (Common.getHandler() != null) {
			mParseResult.state = state;
			// Posted as KEY_PARSERFINISH. When no handler is set, nothing is sent, but the data is still
			// cleared below.
			Message msg = Message.obtain(Common.getHandler(), KEY_MSGINFO.KEY_PARSERFINISH, mParseResult);
			Common.getHandler().sendMessage(msg);
		}
		mParseData = "";
	}

	public void sendThreadMessage() {
		if (Common.getHandler() != null) {
			// Posted as KEY_THREADFINISH, the thread-callback path.
			Message msg = Message.obtain(Common.getHandler(), KEY_MSGINFO.KEY_THREADFINISH, mParseResult);
			Common.getHandler().sendMessage(msg);
		}
		mParseData = "";
	}

	public void setParseParam(InterfaceDefine.HttpCallback cb, String obj) {
		mParseResult.cb = cb;
		// Starts as STATE_ERROR, so a result posted without an explicit state reads as a failure.
		mParseResult.state = Define.HTTP_STATE.STATE_ERROR;
		mParseData = obj;
		mParseParam = null;
		LogHelper.debugLog("xlh*BaseParser", "setParseParam mParseData=" + mParseData);
	}

	public void setThreadParseParam(InterfaceDefine.ThreadEventCallback cb, Object obj) {
		mParseResult.threadCb = cb;
		mParseResult.state = Define.HTTP_STATE.STATE_ERROR;
		mParseData = "";
		mParseParam = obj;
	}

	public boolean parseLocalCache() {
		return false;
	}

	public void setSaveCacheData(String tag, String data) {
		if (data.length() > 0) {
		}
	}

	@Override
	public void run() {

	}

	public static String getStringValue(JSONObject o, String key) {
		if (o != null && o.has(key)) {
			return o.optString(key);
		} else
			return "";
	}

	/**
	 * A null object or a missing key gives -1. A key that is present goes through optInt: "12"
	 * gives 12, and "abc" gives 0.
	 */
	public static int getIntValue(JSONObject o, String key) {
		if (o != null && o.has(key)) {
			return o.optInt(key);
		} else
			return -1;
	}

	public static boolean getBooleanValue(JSONObject o, String key) {
		if (o != null && o.has(key)) {
			return o.optBoolean(key);
		} else
			return false;
	}

}
