/*
 * A process-wide registry maps each message to its listeners, in the order they were added.
 * addListener ignores a listener that is already there, and fire calls each listener with
 * MsgCenter.class as the sender.
 */
package com.ixbero.patient.base.msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用内消息中心：fire把消息和参数原样交给该消息已注册的监听
 */
public class MsgCenter {

	private static final HashMap<MsgConstant, List<MsgListener>> sListeners = new HashMap<MsgConstant, List<MsgListener>>();

	public static synchronized void addListener(MsgConstant msg, MsgListener listener) {
		List<MsgListener> list = sListeners.get(msg);
		if (list == null) {
			list = new ArrayList<MsgListener>();
			sListeners.put(msg, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void remove(MsgConstant msg, MsgListener listener) {
		List<MsgListener> list = sListeners.get(msg);
		if (list != null) {
			list.remove(listener);
		}
	}

	public static void fire(MsgConstant msg, Object... args) {
		List<MsgListener> copy;
		synchronized (MsgCenter.class) {
			List<MsgListener> list = sListeners.get(msg);
			// No listener was ever added for this message, so nothing happens.
			if (list == null) {
				return;
			}
			// The copy lets listeners add or remove themselves during onMsg without disturbing the
			// loop. The calls run outside the lock, on the firing thread.
			copy = new ArrayList<MsgListener>(list);
		}
		for (MsgListener listener : copy) {
			listener.onMsg(MsgCenter.class, msg, args);
		}
	}
}
