package com.quararex.tt.newmessage.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

public class PublicHandlerThread extends Thread{
	/**
	 * Replaced in run once this thread's Looper exists. Sends made before that go to the
	 * constructing thread's Looper.
	 */
	Handler handler = new Handler();

	public PublicHandlerThread(){
		super(PublicHandlerThread.class.getCanonicalName());
	}

	public void startThread(){
		start();
	}

	public void send(Message msg){
		handler.sendMessage(msg);
	}

	@Override
	public void run(){
		// Prepared before the handler is built, since a Handler binds to the current thread's
		// Looper.
		Looper.prepare();
		AppLogger.info(PublicHandlerDispatcher.tag, "handleMessage start");
		handler = new MessageHandler(this);
		Looper.loop();
	}
}
