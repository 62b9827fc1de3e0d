package com.quararex.tt.friendmsg.dataprovider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FriendDBHandlerThread extends Thread {

	/**
	 * Until run replaces it, messages go to this default Handler, which is bound to the Looper of
	 * the constructing thread.
	 */
	Handler handler = new Handler();

	public FriendDBHandlerThread() {
		super(FriendDBHandlerThread.class.getCanonicalName());
	}

	/**
	 * A Thread can start only once; a second call throws IllegalThreadStateException.
	 */
	public void launch() {

		FriendMsgDispatcher.running = false;
		this.start();
	}

	public void post(Message msg) {
		handler.sendMessage(msg);
	}

	public void postDelayed(Message msg, int delay) {
		handler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Drops every queued message with the same what before posting.
	 */
	public void replaceDelayed(Message msg, int delay) {
		handler.removeMessages(msg.what);
		handler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void run() {

		// The looper must be prepared before FriendMsgHandler is built so that it binds to this
		// thread.
		Looper.prepare();
		handler = new FriendMsgHandler(this);
		Looper.loop();
	}
}
