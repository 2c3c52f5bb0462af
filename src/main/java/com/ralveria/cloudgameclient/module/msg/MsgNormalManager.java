/*
 * Keeps the same per-event listener registry and dispatch, but the sets hold listeners directly. A
 * bound listener therefore stays reachable until unbindListener removes it, and raiseMsg calls
 * onRaised on every listener bound to the package's event.
 */
package com.ralveria.cloudgameclient.module.msg;

import com.ralveria.cloudgameclient.module.utils.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MsgNormalManager {
	private String TAG = "xlh*MsgManager";
	private Map<Object, Set<IMsgListener>> mListeners = new HashMap<Object, Set<IMsgListener>>();

	public void bindListener(Object event, IMsgListener listener) {
		LogUtils.d(TAG, "bindListener event=" + event);
		if (event == null || listener == null) {
			return;
		}
		Set<IMsgListener> listenerLink = mListeners.get(event);
		if (listenerLink != null) {
			// 检查是否已经存在
			boolean exist = false;
			for (Iterator<IMsgListener> it = listenerLink.iterator(); it.hasNext();) {
				IMsgListener obj = it.next();
				// Duplicates are found with equals, so binding an equal listener twice keeps one
				// entry. The loop also sets the exist flag that is logged below.
				if (listener.equals(obj)) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				listenerLink.add(listener);
			}
			LogUtils.d(TAG, "bindListener exist=" + exist + "/listeners.size=" + listenerLink.size());
		} else {
			listenerLink = new HashSet<IMsgListener>();
			listenerLink.add(listener);
			mListeners.put(event, listenerLink);
		}
	}

	public void unbindListener(Object event, Object listener) {
		if (event == null || listener == null) {
			return;
		}
		Set<IMsgListener> listenerLink = mListeners.get(event);
		if (listenerLink != null) {
			IMsgListener exist = null;
			for (Iterator<IMsgListener> it = listenerLink.iterator(); it.hasNext();) {
				IMsgListener obj = it.next();
				if (listener.equals(obj)) {
					exist = obj;
					break;
				}
			}
			// Removes the matched element, which relies on its equals and hashCode. A set left
			// empty stays mapped to its event.
			if (exist != null) {
				listenerLink.remove(exist);
			}
		}
	}

	public void raiseMsg(MsgPackage msg) {
		if (msg == null || msg.event == null) {
			return;
		}
		Set<IMsgListener> listenerLink = mListeners.get(msg.event);
		if (listenerLink != null) {
			for (Iterator<IMsgListener> it = listenerLink.iterator(); it.hasNext();) {
				IMsgListener obj = it.next();
				LogUtils.d(TAG, "raiseMsg event=" +msg.event);
				if (obj != null) {
					// The return value is not read, so every listener in the set is called.
					obj.onRaised(msg);
				}
			}
		}
	}

}
