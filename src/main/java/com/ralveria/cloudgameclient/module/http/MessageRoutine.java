/*
 * Polls the server for notice messages from the moment it is constructed, on the shared handler
 * from StaticFunction. Each poll passes a fixed URL to GeneralHttpHelper. A successful list
 * schedules one toast per item, delayed by its ts in minutes. Every response, success or not, then
 * goes to mMessageCb, which reschedules the next poll ten minutes later.
 */
package com.ralveria.cloudgameclient.module.http;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;

import java.util.ArrayList;

public class MessageRoutine {
	
	private static final long REQUEST_DELAY = 0L;
	private static final long ROUTINE_INTERVAL = 10*60*1000L;
	
	private String TAG = "dev*MessageRoutine";
	
	public MessageRoutine() {
		// A zero delay runs the first poll on the handler's next turn rather than inside the
		// constructor.
		StaticFunction.getHandler().postDelayed(mRoutine, REQUEST_DELAY);
	}
	
	private InterfaceDefine.HttpCallback mMessageCb = new InterfaceDefine.HttpCallback() {
		
		@Override
		public void onState(Define.HTTP_STATE type, Object data) {
			LogHelper.debugLog(TAG, "onState state=" + type + "/result=" + data);
			if (type == Define.HTTP_STATE.STATE_SUCCESS) {
				
			}
			// Removing before posting keeps at most one poll pending, even if responses overlap.
			StaticFunction.getHandler().removeCallbacks(mRoutine);
			StaticFunction.getHandler().postDelayed(mRoutine, ROUTINE_INTERVAL);
		}
	};
	
	private Runnable mRoutine = new Runnable() {
		
		@Override
		public void run() {
			String url = "http://" + Define.URL_DEFAULT.SERVER_HOST + ":7007/my/msg?ac=tv&sign=YOUR_SIGN&tt=1495086870756";
			GeneralHttpHelper.getInstance().requestMessage(url, new InterfaceDefine.HttpCallback() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onState(Define.HTTP_STATE type, Object data) {
					if (type == Define.HTTP_STATE.STATE_SUCCESS) {
						ArrayList<DataDefine.NoticeWidget> list = (ArrayList<DataDefine.NoticeWidget>) data;
						for (int i = 0; i < list.size(); i++) {
							final DataDefine.NoticeWidget item = list.get(i);
							LogHelper.debugLog(TAG, "onState msg=" + item.msg + "/ts=" + item.ts);
							StaticFunction.getHandler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									StaticFunction.showToast(item.msg);
								}
							}, item.ts*60*1000);
						}
					}
					// Forwarded after the toasts are scheduled, so failures still schedule the
					// next poll.
					mMessageCb.onState(type, data);
				}
			});
		}
	};

}
