/*
 * Plays a list of notifications into a NotificationView one at a time, 3000 ms apart, and handles
 * key input from that view. setData appends items, and sendStartMessage posts the current item to
 * mHandler. The handler shows it, advances autoCount and calls sendStartMessage again, so the
 * chain ends when autoCount reaches the list size. When the view finishes its out animation, the
 * control callback removes the view and the list and counter are reset for the next batch.
 */
package com.ralveria.cloudgameclient.module.helper;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.view.NotificationView;

import java.util.ArrayList;

public class NotificationCotrol {

	public NotificationView notiView;
	private OnClickCallBcak onClick;
	private String TAG = "xlh*NotificationCotrol";
	/**
	 * This is the delay in milliseconds before each item after the first.
	 */
	public static int SENDMSG = 3000;
	public static int REMOVENOTIFICATION = 3000;

	private ArrayList<Define.INFO_NOTFICATION> dataList = new ArrayList<Define.INFO_NOTFICATION>();

	private int autoCount = 0;
	private ControlCallBack controlCb = null;
	/**
	 * This is set to 1 whenever an item is sent, so setAutoData focuses the first slot.
	 */
	private int focus = 0;

	private boolean isAuto = true;

	public void initCotrol(NotificationView notiView) {
		this.notiView = notiView;
		this.notiView.setCallBack(notiCb);
	}

	public void setOKCAllBack(OnClickCallBcak onClick) {
		this.onClick = onClick;
	}

	public void setAutoData(int num, Define.INFO_NOTFICATION infoData) {
		notiView.autoInofAnimation(num, infoData);
		setViewFocus(focus);
	}

	public void setViewFocus(int num) {

		notiView.setFocus(num);
	}

	public boolean keyEvent() {
		return false;
	}

	private NotificationView.NotificationCallBack notiCb = new NotificationView.NotificationCallBack() {

		@Override
		public boolean keyEvent(KeyEvent event) {
			boolean consumeKeyEvent = false;
			// Only key-down events are looked at; every other action returns false.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				do
				{
					int keyCode = Define.KeyCode.getKeyCode(event);
					switch (keyCode)
					{
					// up
					case Define.KeyCode.UP:
						// Up and down are consumed by returning true, but nothing else is done
						// with them.
						consumeKeyEvent = true;
						break;

					// down
					case Define.KeyCode.DOWN:
						consumeKeyEvent = true;
						break;

					// ok
					case Define.KeyCode.OK:
					if (onClick != null) {
						onClick.onKeyOK();
					}
					consumeKeyEvent = true;
					break;

				default:
					consumeKeyEvent = false;
					break;
				}
			}while(false);
		}
		return consumeKeyEvent;
		}

		@Override
		public void outAnimationFinish() {

			// The reset happens only when setData has supplied a control callback.
			if (controlCb != null) {

				controlCb.remoiveView();
				dataList.clear();
				autoCount = 0;
			}
		}
	};

	public interface OnClickCallBcak {
		void onKeyOK();
	}

	public void setData(ArrayList<Define.INFO_NOTFICATION> dlist, ControlCallBack cb) {
		controlCb = cb;
		if (dlist != null) {
			// Items are appended, not replaced, so a second call before the reset queues both
			// lists.
			dataList.addAll(dlist);
		}
		
		LogHelper.debugLog(TAG, "setData size=" + dataList.size());

	}

	public void sendStartMessage() {
		LogHelper.debugLog(TAG, "sendStartMessage autoCount=" + autoCount);
		isAuto = true;
		// An empty list stops here; after the last item, autoCount equals the size and the check
		// below ends the chain.
		if (dataList == null || dataList.size() <= 0 || !isAuto) {
			return;
		}
		if (autoCount <= dataList.size() - 1) {
			Define.INFO_NOTFICATION infoData = dataList.get(autoCount);
			// For three items, item 0 shows at once with type 1 and item 1 follows after 3000 ms
			// with type 2. Item 2 comes after another 3000 ms with type 3, then autoCount is 3 and
			// nothing more is sent.
			if (autoCount == 0) {
				setMessage(0, autoCount + 1, infoData);
				focus = 1;
			} else if (1 == autoCount) {
				setMessage(SENDMSG, autoCount + 1, infoData);
				focus = 1;
			} else {
				focus = 1;
				setMessage(SENDMSG, autoCount + 1, infoData);
			}
			LogHelper.debugLog(TAG, "sendStartMessage autoCount:" + autoCount);
		}
	}

	private void setMessage(int delayMillis, final int type, Define.INFO_NOTFICATION infoData) {
		Message message = new Message();
		message.what = 1;
		// type is the 1-based position passed on to autoInofAnimation; the Object array carries it
		// and the item in one message.
		message.obj = new Object[]{type, infoData};
		mHandler.sendMessageDelayed(message, delayMillis);
	}

	/**
	 * The handler is bound to the looper of the thread that constructs this object.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (msg.obj != null) {
						Object object[] = (Object[]) msg.obj;
						int type = (Integer) object[0];
						Define.INFO_NOTFICATION infoData = (Define.INFO_NOTFICATION) object[1];
						setAutoData(type, infoData);
						// The counter advances before the next send so that sendStartMessage picks
						// the following item.
						autoCount++;
						sendStartMessage();
					}
					break;
			}
		}
	};

	public interface ControlCallBack {
		void remoiveView();// 移除视图
	}
}
