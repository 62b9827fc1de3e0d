/*
 * Runs a looper thread that handles friend database messages. launch starts the thread, and run
 * prepares the looper and then publishes the handler under handlerLock. post, postDelayed and
 * replaceDelayed block the caller until that handler exists, so launch must be called or posting
 * waits indefinitely.
 */
package com.quararex.tt.friendmsg.dataprovider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FriendDBHandlerThread extends Thread {

	/**
	 * Set by run once the looper of this thread is prepared; posting waits until then.
	 */
	Handler handler;

	private final Object handlerLock = new Object();

	private Handler awaitHandler() {
		boolean interrupted = false;
		Handler h;
		synchronized (handlerLock) {
			while (handler == null) {
				try {
					handlerLock.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			h = handler;
		}
		// The wait loop swallows interrupts so it can keep waiting, and the interrupt flag is
		// restored here for the caller.
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return h;
	}

	public FriendDBHandlerThread() {
		super(FriendDBHandlerThread.class.getCanonicalName());
	}

	public void launch() {

		FriendMsgDispatcher.running = false;
		this.start();
	}

	public void post(Message msg) {
		awaitHandler().sendMessage(msg);
	}

	public void postDelayed(Message msg, int delay) {
		awaitHandler().sendMessageDelayed(msg, delay);
	}

	public void replaceDelayed(Message msg, int delay) {
		Handler h = awaitHandler();
		// Dropping pending messages with the same what leaves only this one queued, so repeated
		// calls restart the delay.
		h.removeMessages(msg.what);
		h.sendMessageDelayed(msg, delay);
	}

	@Override
	public void run() {

		Looper.prepare();
		synchronized (handlerLock) {
			handler = new FriendMsgHandler(this);
			handlerLock.notifyAll();
		}
		Looper.loop();
	}
}
