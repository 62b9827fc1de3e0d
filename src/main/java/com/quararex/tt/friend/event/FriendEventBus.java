package com.quararex.tt.friend.event;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.makefriend.ResultCallback;

/**
 * Screens register here for the friend data events that FriendDataNotifier sends.
 */
public class FriendEventBus {

	public static void register(ResultCallback listener) {
		FriendDataNotifier.registerObserver(listener);
	}

	public static void unregister(ResultCallback listener) {
		FriendDataNotifier.unRegisterObserver(listener);
	}
}
