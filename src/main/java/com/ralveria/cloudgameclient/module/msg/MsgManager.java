/*
 * Dispatches message packages to the listeners registered for each event key. Each listener is
 * held through a WeakReference, so being registered does not keep it alive. bindListener and
 * unbindListener edit the set for an event in mListeners. raiseMsg looks up the set for a
 * package's event and calls onRaised on every listener that is still reachable.
 */
package com.ralveria.cloudgameclient.module.msg;

import com.ralveria.cloudgameclient.module.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MsgManager {
	private String TAG = "xlh*MsgManager";
	/**
	 * Maps an event key to its set of listeners. A set is created on the first bind and stays in
	 * the map after its last listener is removed.
	 */
	private Map<Object, Set<WeakReference<IMsgListener>>> mListeners = new HashMap<Object, Set<WeakReference<IMsgListener>>>();

	public void bindListener(Object event, IMsgListener listener) {
		LogUtils.d(TAG, "bindListener event=" + event);
		if (event == null || listener == null) {
			return;
		}
		Set<WeakReference<IMsgListener>> listenerLink = mListeners.get(event);
		if (listenerLink != null) {
			// 检查是否已经存在
			boolean exist = false;
			for (Iterator<WeakReference<IMsgListener>> it = listenerLink.iterator(); it.hasNext();) {
				WeakReference<IMsgListener> obj = it.next();
				IMsgListener temp = obj.get();
				// WeakReference keeps identity equals, so the set cannot spot duplicates itself.
				// Comparing the referents with equals stops one listener from being wrapped twice,
				// and a cleared reference yields null and never matches.
				if (listener.equals(temp)) {
					exist = true;
					break;
				}
			}
			LogUtils.d(TAG, "bindListener exist=" + exist);
			if (!exist) {
				listenerLink.add(new WeakReference<IMsgListener>(listener));
			}
		} else {
			listenerLink = new HashSet<WeakReference<IMsgListener>>();
			listenerLink.add(new WeakReference<IMsgListener>(listener));
			mListeners.put(event, listenerLink);
		}
	}

	public void unbindListener(Object event, Object listener) {
		if (event == null || listener == null) {
			return;
		}
		Set<WeakReference<IMsgListener>> listenerLink = mListeners.get(event);
		if (listenerLink != null) {
			WeakReference<IMsgListener> exist = null;
			for (Iterator<WeakReference<IMsgListener>> it = listenerLink.iterator(); it.hasNext();) {
				WeakReference<IMsgListener> obj = it.next();
				IMsgListener temp = obj.get();
				// Matches on the referent, then removes that exact wrapper instance, since only it
				// equals the entry in the set. Only the first match is removed.
				if (listener.equals(temp)) {
					exist = obj;
					break;
				}
			}
			if (exist != null) {
				listenerLink.remove(exist);
			}
		}
	}

	public void raiseMsg(MsgPackage msg) {
		if (msg == null || msg.event == null) {
			return;
		}
		LogUtils.d(TAG, "raiseMsg event=" +msg.event +"/size="+mListeners.size());
		Set<WeakReference<IMsgListener>> listenerLink = mListeners.get(msg.event);
		LogUtils.d(TAG, "raiseMsg event=" +msg.event +"/link.size="+(listenerLink == null ? 0 : listenerLink.size()));
		if (listenerLink != null) {
			for (Iterator<WeakReference<IMsgListener>> it = listenerLink.iterator(); it.hasNext();) {
				WeakReference<IMsgListener> obj = it.next();
				LogUtils.d(TAG, "raiseMsg event=" +msg.event +"/obj="+obj);
				IMsgListener temp = obj.get();
				LogUtils.d(TAG, "raiseMsg event=" +msg.event +"/temp="+temp);
				// References whose listener was collected stay in the set and are skipped here.
				// The boolean that onRaised returns is not read.
				if (temp != null) {
					temp.onRaised(msg);
				}
			}
		}
	}

}
