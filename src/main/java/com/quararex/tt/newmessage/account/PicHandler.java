/*
 * Static entry point that wraps a code and Bundle into a Message for one shared PicHandlerThread.
 * Messages sent before start has run are queued and delivered once its loop begins. start may be
 * called only once, because a Thread cannot be started twice.
 */
package com.quararex.tt.newmessage.account;

import android.os.Bundle;
import android.os.Message;

public class PicHandler {
	static PicHandlerThread handlerThread = new PicHandlerThread();
	static boolean running = false;
	static String TAG = "TTPicHandlerMsg";

	public static void start() {
		handlerThread.startLoop();
	}

	public static void sendPicMessage(int encode, Bundle data) {

		Message msg = new Message();
		msg.what = encode;
		msg.setData(data);
		handlerThread.enqueue(msg);

	}

}
