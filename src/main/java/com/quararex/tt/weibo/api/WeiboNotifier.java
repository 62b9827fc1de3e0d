/*
 * Reports login and bind outcomes to FriendDataNotifier observers, each under its own event code.
 */
package com.quararex.tt.weibo.api;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;

public class WeiboNotifier {

	public static void notifyLoginResult(boolean isSucc) {
		FriendDataNotifier.notifyObservers(32837, 0, isSucc);
	}
	
	public static void notifyBindResult(boolean isSucc) {
		FriendDataNotifier.notifyObservers(32838, 0, isSucc);
	}
}
