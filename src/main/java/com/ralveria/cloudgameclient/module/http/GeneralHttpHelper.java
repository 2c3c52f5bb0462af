/*
 * Sends message requests to the default server through a single lazily created instance. One
 * overload builds a fixed URL and only logs the raw result through ThreadManager. The other hands
 * a caller's URL to the inherited execHttp with a MessageParser, so the callback receives parsed
 * data.
 */
package com.ralveria.cloudgameclient.module.http;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.ThreadManager;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.helper.BaseHttpHelper;
import com.ralveria.cloudgameclient.module.parser.MessageParser;

public class GeneralHttpHelper extends BaseHttpHelper {
	
	private String TAG = "dev*GeneralHttlpHelper";
	
	private static GeneralHttpHelper mGeneralHttpHelper = null;
	
	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static GeneralHttpHelper getInstance() {
		if(null == mGeneralHttpHelper) {
			mGeneralHttpHelper = new GeneralHttpHelper();
		}
		return mGeneralHttpHelper;
	}
	
	public void requestMessage() {
		String url = "http://" + Define.URL_DEFAULT.SERVER_HOST + ":7007/my/msg?ac=tv&sign=YOUR_SIGN&tt=1495086870756";
		ThreadManager.getThreadManager().getUrl(url, false, new InterfaceDefine.HttpCallbackListener() {
			
			@Override
			public void callback(String result, Define.HTTP_STATE state, int id) {
				// The result is only logged; no state is changed and nothing is parsed.
				LogHelper.debugLog(TAG, "callback data=" + result);
			}
		});
	}
	
	public void requestMessage(String url,InterfaceDefine.HttpCallback cb) {
		// MessageRoutine casts a successful result to a list of NoticeWidget, so the
		// MessageParser's output must keep that shape.
		execHttp(url, "", false, cb, new MessageParser());
	}
}
