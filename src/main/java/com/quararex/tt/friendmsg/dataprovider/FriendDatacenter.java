/*
 * Starts the friend database thread and the picture handler once per process. The synchronized
 * check of initialized keeps a second init from calling start again, which Thread.start would
 * reject.
 */
package com.quararex.tt.friendmsg.dataprovider;

import com.quararex.tt.makefriend.MakeFriendPicHandler;

public class FriendDatacenter {
	static String logTag = "FriendDatacenter";
	static boolean initialized = false;

	public static synchronized void init() {
		if (initialized)
			return;
		FriendMsgDispatcher.startThread();
		MakeFriendPicHandler.start();
		initialized = true;
	}

	public static void checkInit() {
		if (!initialized) {
		}
	}
}
