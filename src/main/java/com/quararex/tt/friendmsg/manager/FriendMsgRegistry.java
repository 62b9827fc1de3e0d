package com.quararex.tt.friendmsg.manager;

import com.quararex.tt.friendmsg.dataprovider.FriendDataListener;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;

import java.util.HashMap;

/**
 * Registers FriendDataListeners with FriendEventDispatcher, each through a NearbyEventListener
 * that hands every event on unchanged.
 */
public class FriendMsgRegistry {

	private static final HashMap observers = new HashMap();

	public static synchronized void register(FriendDataListener listener) {
		if (listener == null || observers.containsKey(listener)) {
			return;
		}
		NearbyEventListener observer = new ListenerObserver(listener);
		observers.put(listener, observer);
		FriendEventDispatcher.registerObserver(observer);
	}

	public static synchronized void unregister(FriendDataListener listener) {
		NearbyEventListener observer = (NearbyEventListener) observers.remove(listener);
		if (observer != null) {
			FriendEventDispatcher.unregisterObserver(observer);
		}
	}

	private static class ListenerObserver implements NearbyEventListener {
		final FriendDataListener listener;

		ListenerObserver(FriendDataListener listener) {
			this.listener = listener;
		}

		public void onFriendEvent(int type, int param, Object objData) {
			listener.onDataChanged(type, param, objData);
		}
	}
}
