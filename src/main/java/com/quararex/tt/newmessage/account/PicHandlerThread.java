package com.quararex.tt.newmessage.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PicHandlerThread extends Thread {
	/**
	 * Replaced in run by a handler bound to this thread's looper. Messages sent earlier go to this
	 * one.
	 */
	Handler handler = new Handler();

	public PicHandlerThread() {
		super(PicHandlerThread.class.getCanonicalName());
	}

	public void startLoop() {
		PicHandler.running = false;
		start();
	}

	public void enqueue(Message data) {
		this.handler.sendMessage(data);
	}

	public void run() {
		// prepare must come before the handler is created, since a Handler binds to the current
		// thread's looper.
		Looper.prepare();
		handler = new PicMessageHandler(this);
		Looper.loop();

	}
}
