/*
 * Looper thread whose handler is created inside run. startThread returns immediately, and send
 * waits on a latch instead.
 */
package com.quararex.tt.newmessage.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import com.quararex.tt.util.AppLogger;

public class PublicHandlerThread extends Thread{
	/**
	 * Set in run once this thread's Looper exists. Sends made before that wait for it.
	 */
	volatile Handler handler;

	private final CountDownLatch handlerReady = new CountDownLatch(1);

	public PublicHandlerThread(){
		super(PublicHandlerThread.class.getCanonicalName());
	}

	public void startThread(){
		start();
	}

	public void send(Message msg){
		boolean interrupted = false;
		// Blocks until run has counted down the latch, so a send on a thread that was never
		// started never returns. An interrupt is remembered and re-raised after the wait.
		while (true) {
			try {
				handlerReady.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		handler.sendMessage(msg);
	}

	@Override
	public void run(){
		Looper.prepare();
		AppLogger.info(PublicHandlerDispatcher.tag, "handleMessage start");
		handler = new MessageHandler(this);
		handlerReady.countDown();
		Looper.loop();
	}
}
