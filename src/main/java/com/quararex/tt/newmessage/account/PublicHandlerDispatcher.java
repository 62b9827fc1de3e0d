/*
 * Static front for the single PublicHandlerThread; send wraps a number and a Bundle in a Message
 * and blocks until that thread's handler exists.
 */
package com.quararex.tt.newmessage.account;

import android.os.Bundle;
import android.os.Message;

/**
 * 公共消息线程的入口
 *
 */
public class PublicHandlerDispatcher {
	static String tag = "TTHandlerPublic";
	static PublicHandlerThread thread = new PublicHandlerThread();

	public static void start() {
		thread.startThread();
	}

	public static void send(int what, Bundle data) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		thread.send(msg);
	}

}
