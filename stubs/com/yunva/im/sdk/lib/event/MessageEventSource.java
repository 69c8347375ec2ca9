// Stand-in for the voice SDK's event source: an event reaches, later on the main looper, the
// listeners registered for its code at that time, each listener once.
package com.yunva.im.sdk.lib.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageEventSource {
	private static MessageEventSource singleton;
	private final Map<Integer, List<MessageEventListener>> listeners = new HashMap<Integer, List<MessageEventListener>>();

	public static synchronized MessageEventSource getSingleton() {
		if (singleton == null) {
			singleton = new MessageEventSource();
		}
		return singleton;
	}

	public synchronized void addLinstener(int code, MessageEventListener listener) {
		List<MessageEventListener> list = listeners.get(code);
		if (list == null) {
			list = new ArrayList<MessageEventListener>();
			listeners.put(code, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeLinstener(MessageEventListener listener) {
		for (List<MessageEventListener> list : listeners.values()) {
			list.remove(listener);
		}
	}

	public void post(final MessageEvent event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				List<MessageEventListener> targets;
				synchronized (MessageEventSource.this) {
					List<MessageEventListener> list = listeners.get(event.getbCode());
					targets = list == null ? new ArrayList<MessageEventListener>() : new ArrayList<MessageEventListener>(list);
				}
				for (MessageEventListener listener : targets) {
					listener.handleMessageEvent(event);
				}
			}
		});
	}
}
