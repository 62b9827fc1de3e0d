package com.quararex.tt.sns.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SnsMessageThread extends Thread {
	volatile Handler handler;

	boolean started = false;
	
	public SnsMessageThread() {
		super(SnsMessageThread.class.getCanonicalName());
		// Until run replaces it, this handler is bound to the Looper of the thread that
		// constructed this object; startLooper returns only after that.
		this.handler = new Handler();
	}
	
	public synchronized void startLooper() {
		SnsMessageDispatcher.stopped = false;
		start();
		while (!started) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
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
		synchronized (this) {
			started = true;
			notifyAll();
		}
		
	    // Blocks and processes messages on this thread until its Looper quits.
	    Looper.loop();
	  }
}
