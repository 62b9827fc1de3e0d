/*
 * Runs the chat looper. The thread, named after this class, prepares a Looper, installs a
 * ChatMessageHandler bound to it, marks the dispatcher ready, and then processes queued messages
 * in a loop.
 */
package com.quararex.tt.chat.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

public class ChatHandlerThread extends Thread {

	Handler handler = new Handler();

	public ChatHandlerThread() {
		super(ChatHandlerThread.class.getCanonicalName());
	}

	public void startThread() {
		start();
	}

	public void enqueue(Message msg) {
		handler.sendMessage(msg);
	}

	public void enqueueDelayed(Message msg, int delayed) {
		handler.sendMessageDelayed(msg, delayed);
	}

	@Override
	public void run() {
		// ensure handler is built on this thread
		Looper.prepare();
		AppLogger.info(ChatDispatcher.logTag, "handleMessage start");
		// Replacing the field here points later enqueue calls at this thread's message queue.
		handler = new ChatMessageHandler(this);
		ChatDispatcher.markReady();
		Looper.loop();
	}

}
