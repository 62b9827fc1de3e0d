package com.quararex.tt.newmessage.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class PicHandlerThread extends Thread {
	/**
	 * Set in run to a handler bound to this thread's looper. Messages sent earlier are held in
	 * pending and passed to it once it is set.
	 */
	Handler handler;

	private final List<Message> pending = new ArrayList<Message>();

	public PicHandlerThread() {
		super(PicHandlerThread.class.getCanonicalName());
	}

	public void startLoop() {
		PicHandler.running = false;
		start();
	}

	public void enqueue(Message data) {
		Handler h;
		synchronized (pending) {
			h = this.handler;
			if (h == null) {
				pending.add(data);
				return;
			}
		}
		h.sendMessage(data);
	}

	public void run() {
		// prepare must come before the handler is created, since a Handler binds to the current
		// thread's looper.
		Looper.prepare();
		Handler h = new PicMessageHandler(this);
		synchronized (pending) {
			for (Message m : pending) {
				h.sendMessage(m);
			}
			pending.clear();
			handler = h;
		}
		Looper.loop();

	}
}
