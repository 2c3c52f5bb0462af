/*
 * Keeps a process-wide map from Define key strings to shared objects such as the activity,
 * context, handler, preference manager and event helpers, so other classes can fetch them by type
 * through static getters. Owners store objects with putObject or the put helpers after init has
 * created the map. Before init or after unInit, every put is dropped and every get returns null.
 * The window manager and toast are created on first request and cached in the same map. getObject
 * and putObject lock on the class, so lazy creation and map access from different threads do not
 * interleave.
 */
package com.ralveria.cloudgameclient.module.baseFunction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.alnofen.module.storage.PreferenceManager;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.event.update.EventManager;
import com.ralveria.cloudgameclient.module.helper.DialogHelper;
import com.ralveria.cloudgameclient.module.helper.EventHelper;
import com.ralveria.cloudgameclient.module.helper.GlobalTvToast;
import com.ralveria.cloudgameclient.module.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class StaticFunction {
  private static String TAG = "xlh*StaticFunction";

  private static Map<String, Object> mObjs = null;

  /**
   * Creating the map only when it is null means repeated calls keep the objects already stored.
   */
  public static void init() {
    if (mObjs == null) {
      mObjs = new HashMap<String, Object>();
      LogUtils.d(TAG, "init");
    }
  }

  public synchronized static void unInit() {
    if (mObjs != null) {
      mObjs.clear();
      mObjs = null;
    }
  }

  /**
   * The cast is unchecked, so a stored object of another type fails with ClassCastException where
   * the caller assigns the result, not here.
   */
  public synchronized static <T> T getObject(String key) {
    if (mObjs != null && mObjs.containsKey(key)) {
      return (T)mObjs.get(key);
    }

    return null;
  }

  public static Activity getActivity() {
    return getObject(Define.KEY_STATIC_TYPE.KEY_ACTIVITY);
  }

  public static Context getContext() {
    return getObject(Define.KEY_STATIC_TYPE.KEY_CONTEXT);
  }

  public static DialogHelper getDialogHelper() {
    return getObject(Define.KEY_STATIC_TYPE.KEY_HELPER_DIALOG);
  }

  public static Handler getHandler() {
    return getObject(Define.KEY_STATIC_TYPE.KEY_HELPER_HANDLER);
  }

  public static PreferenceManager getPreferenceManager() {
    return getObject(Define.KEY_STATIC_TYPE.KEY_SHAREPERFERENCE);
  }

  public static EventManager getEventManager() {
    return getObject(Define.KEY_STATIC_TYPE.KEY_MANGER_EVENT);
  }

  public static EventHelper getEventHelper() {
    return getObject(Define.KEY_STATIC_TYPE.KEY_HELPER_EVENT);
  }

  public synchronized static WindowManager getWindowManager() {
    WindowManager rslt = getObject(Define.KEY_STATIC_TYPE.KEY_MANAGER_WINDOW);
    if (rslt == null) {
      // Needs a context stored with putContent first. When the map is absent the put below is
      // dropped, and the service is fetched again on the next call.
      rslt = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
      putObject(Define.KEY_STATIC_TYPE.KEY_MANAGER_WINDOW, rslt);
    }

    return rslt;
  }

  public synchronized static GlobalTvToast getToast() {
    GlobalTvToast rslt = getObject(Define.KEY_STATIC_TYPE.KEY_TOAST);
    if (rslt == null) {
      rslt = new GlobalTvToast();
      putObject(Define.KEY_STATIC_TYPE.KEY_TOAST, rslt);
    }

    return rslt;
  }

  public synchronized static void showToast(int resId) {
    // Two thousand milliseconds is the default duration for both overloads that take no duration.
    getToast().showToast(resId, 2000L);
  }

  public synchronized static void showToast(String text) {
    getToast().showToast(text, 2000L);
  }

  public synchronized static void showToast(int resId, long duration) {
    getToast().showToast(resId, duration);
  }

  public synchronized static void showToast(String text, long duration) {
    getToast().showToast(text, duration);
  }

  public synchronized static void putObject(String key, Object object) {
    if (mObjs != null) {
      mObjs.put(key, object);
    }
  }

  public synchronized static void putContent(Context content) {
    putObject(Define.KEY_STATIC_TYPE.KEY_CONTEXT, content);
  }

  public synchronized static void putEventHelper(EventHelper helper) {
    putObject(Define.KEY_STATIC_TYPE.KEY_HELPER_EVENT, helper);
  }

  public synchronized static void putPerenceManager(PreferenceManager manager) {
    putObject(Define.KEY_STATIC_TYPE.KEY_SHAREPERFERENCE, manager);
  }

  public synchronized static void putHandler(Handler handler) {
    putObject(Define.KEY_STATIC_TYPE.KEY_HELPER_HANDLER, handler);
  }
}
