/*
 * Gives the rest of the client one static entry point to app-wide services. init stores the
 * context and handler, creates the preference manager and event helper, and makes sure the
 * ThreadManager pool exists. Every request method forwards to the ThreadManager singleton and
 * returns its request ID, where 0 means the request was refused. init must run before the getters
 * return anything but null, and unInit shuts the pool down, so later requests return 0 until init
 * runs again.
 */
package com.ralveria.cloudgameclient.module.baseFunction;

import android.content.Context;
import android.os.Handler;

import com.alnofen.module.storage.PreferenceManager;
import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.helper.EventHelper;

import java.util.Map;

public class Common {
  private static String TAG = "xlh*Common";


  private static Handler mGeneralHandler = null;
  private static EventHelper mEventHelper = null;
  private static PreferenceManager mPreferenceManager = null;

  private static Context mContext = null;

  public static void init(Context context, Handler handler) {
    LogHelper.debugLog(TAG, "init");
    mContext = context;
    mGeneralHandler = handler;
    mPreferenceManager = new PreferenceManager(context);
    // Builds a new pool only if an earlier unInit shut the old one down; on first use the
    // singleton already has a pool.
    ThreadManager.getThreadManager().init();
    mEventHelper = new EventHelper();
  }

  /**
   * Leaves the preference manager and event helper in place, so their getters still return the old
   * instances after this call.
   */
  public static void unInit() {
    mGeneralHandler = null;
    mContext = null;
    ThreadManager.getThreadManager().clearThread();
  }

  public static Context getContext() {
    return mContext;
  }

  public static Handler getHandler() {
    return mGeneralHandler;
  }

  public static EventHelper getEventHelper() {
    return mEventHelper;
  }

  public static PreferenceManager getPreferenceManager() {
    return mPreferenceManager;
  }

  public static int requestHttpUrl(String url,
                                   InterfaceDefine.HttpCallbackListener listener) {
    return ThreadManager.getThreadManager().getUrl(url, false, listener);
  }

  public static int requestSyncHttpUrl(String url,
                                   InterfaceDefine.HttpCallbackListener listener) {
    // Passes forceSync as true to the download task, but the task is still handed to the pool like
    // any other request.
    return ThreadManager.getThreadManager().getUrl(url, true, listener);
  }

  public static int requestHttpsUrl(String url,
                                    InterfaceDefine.HttpCallbackListener listener) {
    return ThreadManager.getThreadManager().getHttpsUrl(url, listener);
  }

  public static int requestPostHttpUrl(String url,
                                       final Map<String, String> params,
                                       InterfaceDefine.HttpCallbackListener listener) {
    return ThreadManager.getThreadManager().postHttpUrl(url, params, listener);
  }

  public static int requestPostHttpsUrl(String url,
                                        final Map<String, String> params,
                                        InterfaceDefine.HttpCallbackListener listener) {
    return ThreadManager.getThreadManager().postHttpsUrl(url, params, listener);
  }

  public static int requestHttpFile(Context context,
                                    String url,
                                    String localUrl,
                                    String md5,
                                    InterfaceDefine.HttpFileCallback listener) {
    return ThreadManager.getThreadManager().getFile(context, url, localUrl, md5, listener);
  }

  public static int startThread(Runnable target) {
    return ThreadManager.getThreadManager().executeThread(target);
  }

  public static int getRequestID() {
    return ThreadManager.getThreadManager().getRequestID();
  }
}
