/*
 * Wraps a what code and a Bundle into a Message and posts it to one shared FriendDBHandlerThread,
 * which is created when the class loads and started by startThread.
 */
package com.quararex.tt.friendmsg.dataprovider;

import android.os.Bundle;
import android.os.Message;

public class FriendMsgDispatcher {
	static String logTag = "FriendDBHandlerMsg";
	static boolean running = false;
	static FriendDBHandlerThread handlerThread = new FriendDBHandlerThread();

	public static void startThread() {
		handlerThread.launch();
	}

	public static void send(int what, Bundle data) {
		Message bMsg = new Message();
		bMsg.what = what;
		bMsg.setData(data);
		handlerThread.post(bMsg);
	}

	public static void sendDelayed(int what, Bundle data, int time) {
		Message bMsg = new Message();
		bMsg.what = what;
		bMsg.setData(data);
		handlerThread.replaceDelayed(bMsg, time);
	}

	/**
	 * Returns early instead of blocking when the thread has no handler yet. It keeps at most one
	 * 65535 message pending, posted 500 ms later, so repeated calls within that window collapse
	 * into one.
	 */
	public static void scheduleFlush() {

		if (handlerThread.handler == null)
			return;

		if (handlerThread.handler.hasMessages(65535))
			return;

		Message msg = handlerThread.handler.obtainMessage();

		if (msg != null) {
			msg.what = 65535;
			handlerThread.postDelayed(msg, 500);
		}
	}
}
