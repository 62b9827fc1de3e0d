package com.quararex.tt.sns.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SnsMessageThread extends Thread {
	Handler handler;
	
	public SnsMessageThread() {
		super(SnsMessageThread.class.getCanonicalName());
		// Until run replaces it, this handler is bound to the Looper of the thread that
		// constructed this object.
		this.handler = new Handler();
	}
	
	public void startLooper() {
		SnsMessageDispatcher.stopped = false;
		start();
	}
	
	public void removeMessages(int aWhat) {
		this.handler.removeMessages(aWhat);
	}
	
    public void sendMessage(Message msg) {
    	this.handler.sendMessage(msg);
	}
    
    public void sendMessageDelayed(Message msg, long delay) {
    	this.handler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void run() {
		// A Looper must be prepared on this thread before a handler can be created on it.
		Looper.prepare();
		this.handler = new SnsMessageHandler(this);
		
	    // Blocks and processes messages on this thread until its Looper quits.
	    Looper.loop();
	  }
}
