/*
 * Owns the overlay window that hosts a NotificationView and hands lists of notifications to a
 * NotificationCotrol to play. showNotification builds the window params on first use, creates and
 * adds the view if none is attached, and starts the control. The control's callback removes the
 * view when its animation ends, so the next call adds a fresh one.
 */
package com.ralveria.cloudgameclient.module.helper;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.view.NotificationView;

import java.util.ArrayList;

public class NotificationManager {
	
	public static NotificationManager notificationManager;
	private String TAG = "xlh*NotificationManager";
	
	/**
	 * The instance is created on the first call and kept in the static field after that.
	 */
	public static NotificationManager getInstance(){
		if(notificationManager==null){
			notificationManager=new NotificationManager();
		}
		return notificationManager;
	}
	
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams params = null;
	
	private NotificationCotrol cotorl = null;
	private NotificationView notificationView;
	
	public void initWindow() {
		windowManager = StaticFunction.getWindowManager();
		params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		// The window is top-centred, not focusable and not touch-modal, so touches outside it go
		// to the windows behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.TOP;
		params.y=0;
		params.alpha = 1f;
		LogHelper.debugLog(TAG, "initWindow");
	}
	
	public void showNotification(ArrayList<Define.INFO_NOTFICATION> dataList) {
		LogHelper.debugLog(TAG, "showNotification list="+dataList);
		if (windowManager == null) {
			initWindow();
		}

		do {
			// A null or empty list shows nothing, though the window params are still built above.
			if (dataList == null || dataList.size() <= 0) {
				break;
			}
			if (notificationView == null) {
				notificationView = new NotificationView(StaticFunction.getContext());
				if (windowManager!=null) {
					windowManager.addView(notificationView, params);
				}
			}
			if (cotorl == null) {
				cotorl = new NotificationCotrol();
			}
			// The same control is reused across calls and rebound to the current view each time,
			// since a removed view is replaced by a new one.
			cotorl.initCotrol(notificationView);
			cotorl.setData(dataList, cb);
			cotorl.sendStartMessage();
		} while (false);
	}
	
	private NotificationCotrol.ControlCallBack cb = new NotificationCotrol.ControlCallBack() {

		@Override
		public void remoiveView() {
			if (windowManager!=null && notificationView != null) {
				windowManager.removeView(notificationView);
				// The field is cleared so the next showNotification creates and adds a new view.
				notificationView = null;
			}
			
			LogHelper.debugLog(TAG, "remoiveView ");
		}
	};
}
