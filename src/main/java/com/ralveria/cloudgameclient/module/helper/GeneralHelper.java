/*
 * Sets up the process-wide helpers and shared registry at startup and tears them down at exit.
 * init hands the static mGeneralHandler to Common and stores the context, handler, preference
 * manager, event helper and several helper objects in StaticFunction, where other code looks them
 * up by key. unInit releases the event helper and then uninitialises StaticFunction and Common.
 * mGeneralHandler runs event callbacks and parse or thread results on the thread whose looper it
 * took, so work finished elsewhere reports back there.
 */
package com.ralveria.cloudgameclient.module.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alnofen.baseFunction.Define;
import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.Common;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.config.NetConfig;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define.KEY_STATIC_TYPE;
import com.ralveria.cloudgameclient.module.event.EventDefine;
import com.ralveria.cloudgameclient.module.event.update.EventManager;
import com.ralveria.cloudgameclient.module.utils.Util;

/**
 * 说明：
 *   初始化全局数据
 *   1、helper初始化
 *   2、Common数据初始化
 *   3、网络从配置初始化
 *   4、StaticFunction初始化
 *   5、eventhelper创建及内容添加
 *   6、code中各种manager的初始化
 */
public class GeneralHelper
{
	private static final String TAG = "xlh*GeneralHelper";

	/**
	 * This is cleared by unInit, so getApplicationContext returns null before init and after
	 * unInit.
	 */
	private static Context mAppContext = null;

	public static void init(Context context)
	{
		LogHelper.releaseLog(TAG, "init");
		mAppContext = context;

		// Common must be initialised first, because the preference manager and event helper
		// fetched below come from it.
		Common.init(context, mGeneralHandler);
		Util.init(context);
		com.alnofen.ui.Util.init(context);
		NetConfig.initialize(context);
		StaticFunction.init();
		StaticFunction.putContent(context);
		StaticFunction.putHandler(mGeneralHandler);
		StaticFunction.putPerenceManager(Common.getPreferenceManager());
		StaticFunction.putEventHelper(Common.getEventHelper());

		StaticFunction.putObject(KEY_STATIC_TYPE.KEY_CONTEXT, context);
		StaticFunction.putObject(KEY_STATIC_TYPE.KEY_HELPER_DIALOG, new DialogHelper());
		// A no-argument Handler binds to the looper of the thread calling init, and Android throws
		// if that thread has none.
		StaticFunction.putObject(KEY_STATIC_TYPE.KEY_HELPER_HANDLER, new Handler());
		StaticFunction.putObject(KEY_STATIC_TYPE.KEY_MANGER_EVENT, new EventManager());
	}

	public static Context getApplicationContext()
	{
		return mAppContext;
	}

	public static void release()
	{

	}

	public static void unInit()
	{
		mAppContext = null;
		// The event helper is released through StaticFunction before StaticFunction.unInit, while
		// the registry still holds it.
		StaticFunction.getEventHelper().release();
		StaticFunction.unInit();
		Common.unInit();
		LogHelper.releaseLog(TAG, "unInit");
	}

	/**
	 * Created when this class is first loaded, so it uses the looper of that thread. KEY_EXECEVENT
	 * runs an event callback with its param, KEY_PARSERFINISH delivers a parse result, and
	 * KEY_THREADFINISH reports a finished thread; a null obj is ignored.
	 */
	public static Handler mGeneralHandler = new Handler() {

		public void handleMessage(Message msg) {
			LogHelper.debugLog(TAG, "mGeneralHandler type=" + msg.what);
			// These keys come from com.alnofen.baseFunction.Define, not the project's own Define
			// used in the other files.
			switch (msg.what) {
			// event update
			case Define.KEY_MSGINFO.KEY_EXECEVENT: {
					if (msg.obj != null) {
						EventDefine.INFO_EVENTMSG evMsg = (EventDefine.INFO_EVENTMSG) msg.obj;
						evMsg.cb.execEvent(evMsg.param);
					}
				}
				break;

			// parse result
			case Define.KEY_MSGINFO.KEY_PARSERFINISH: {
					if (msg.obj != null) {
						EventDefine.INFO_PARSERESULT evResult = (EventDefine.INFO_PARSERESULT) msg.obj;
						if (evResult.cb != null) {
							evResult.cb.onState(evResult.state, evResult.result);
							// Clearing cb after the call means a result object delivered twice
							// fires its callback only once.
							evResult.cb = null;
						}
					}
				}
				break;

			// thread finished
			case Define.KEY_MSGINFO.KEY_THREADFINISH: {
					if (msg.obj != null) {
						EventDefine.INFO_PARSERESULT threadRet = (EventDefine.INFO_PARSERESULT) msg.obj;
						if (threadRet.threadCb != null) {
							threadRet.threadCb.onFinish();
							// The same one-shot rule applies to the thread-finished callback.
							threadRet.threadCb = null;
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
