/*
 * Background Looper thread whose handler becomes a MessageRouter once run begins. startThread
 * blocks the caller on a latch until that switch is done.
 */
package com.quararex.tt.newmessage.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

import java.util.concurrent.CountDownLatch;

public class HandlerMsgThread extends Thread{
	/**
	 * Until run replaces it, this is a plain Handler bound to the Looper of the thread that built
	 * this object, so sends meant for the router belong after startThread returns.
	 */
	volatile Handler handler = new Handler();
	
	private final CountDownLatch ready = new CountDownLatch(1);
	
	public HandlerMsgThread(){
		super(HandlerMsgThread.class.getCanonicalName());
	}
	
	public void startThread(){
		start();
		boolean interrupted = false;
		while (true) {
			try {
				// An interrupt does not abort the wait; it is remembered and the thread's
				// interrupt flag is restored once the latch opens.
				ready.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}
	
	public void cancel(int what){
		handler.removeMessages(what);
	}
	
	public void send(Message msg){
		handler.sendMessage(msg);
	}
	
	public void sendDelayed(Message msg, int delay){
		handler.sendMessageDelayed(msg, delay);
	}
	
	public void replaceDelayed(Message msg, int delay){
		handler.removeMessages(msg.what);
		handler.sendMessageDelayed(msg, delay);
	}
	
	@Override
	public void run(){
		HandlerMsgDispatcher.markStarted();
		Looper.prepare();
		AppLogger.info(HandlerMsgDispatcher.tag, "handleMessage start");
		// 本线程的 Looper 就绪后换成真正的处理器
		handler = new MessageRouter(this);
		// Counted down only after the new handler is assigned, so startThread never returns while
		// the old handler is still in place.
		ready.countDown();
		Looper.loop();
	}
}
