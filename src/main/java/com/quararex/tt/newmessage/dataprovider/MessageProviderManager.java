package com.quararex.tt.newmessage.dataprovider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes message data events to the registered listeners, on the caller's thread.
 */
public class MessageProviderManager {
	private static final MessageProviderManager instance = new MessageProviderManager();

	private final CopyOnWriteArrayList<MessageDataListener> listeners = new CopyOnWriteArrayList<MessageDataListener>();

	public static MessageProviderManager getInstance() {
		return instance;
	}

	public void addListener(MessageDataListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MessageDataListener listener) {
		listeners.remove(listener);
	}

	public void notifyMessageEvent(long eventType, boolean speak) {
		for (MessageDataListener listener : listeners) {
			listener.onMessageEvent(eventType, speak);
		}
	}
}
