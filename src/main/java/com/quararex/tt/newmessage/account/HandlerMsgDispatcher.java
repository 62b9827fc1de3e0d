/*
 * Static front for the single HandlerMsgThread, where MessageRouter handles every message. Each
 * send method builds a Message from a number and a Bundle and queues it. start blocks until that
 * thread's Looper and router are ready, and the thread's run sets started.
 */
package com.quararex.tt.newmessage.account;

import android.os.Bundle;
import android.os.Message;

/**
 * 后台消息线程的入口
 *
 */
public class HandlerMsgDispatcher {
	static boolean started;
	static HandlerMsgThread thread = new HandlerMsgThread();
	static String tag = "TTHandlerMsg";
	
	public static void start() {
		thread.startThread();
		EventPoster.getInstance().release();
	}
	
	public static void cancel(int what) {
		thread.cancel(what);
	}
	
	public static void send(int what, Bundle data){
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		thread.send(msg);
	}
	
	/**
	 * Removes still-queued messages with the same number before posting, so a burst of calls runs
	 * only the last one, after its delay.
	 */
	public static void sendDelayed(int what, Bundle data, int delay){
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		thread.replaceDelayed(msg, delay);
	}
	
	public static void markStarted(){
		started = true;
	}
	
	public static void sendUnique(int what, Bundle data) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		thread.cancel(what);
		thread.send(msg);
	}
	
	/**
	 * Posts after the delay without removing queued messages of that number, so repeated calls
	 * each run.
	 */
	public static void sendUniqueDelayed(int what, Bundle data, int delay) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		thread.sendDelayed(msg, delay);
	}

	public static boolean isStarted(){
		return started;
	}
}
