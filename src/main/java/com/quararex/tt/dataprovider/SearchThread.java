package com.quararex.tt.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.quararex.tt.util.AppLogger;

public class SearchThread extends Thread {
	public static String logTag = "SearchHandlerMsg";
	/**
	 * This handler is created on the constructing thread and bound to that thread's looper. run()
	 * replaces it once this thread's looper is prepared, and restart() returns only after that.
	 */
	public volatile Handler handler = new Handler();

    public boolean started = false;
    
    /**
	 * 构造函数
	 */
	public SearchThread() {
		super(SearchThread.class.getCanonicalName());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		AppLogger.debug(logTag, "handleMessage run Enter");

		DataCenter.incrementLoadCount();
		
		// prepare() must come before SearchHandler is created, so the handler binds to this
		// thread's looper.
		Looper.prepare();
		
		AppLogger.debug(logTag, "handleMessage run Process");
		
		handler = new SearchHandler(this);
		synchronized (this) {
			started = true;
			notifyAll();
		}
		
		AppLogger.debug(logTag, "handleMessage run" + started);
		
		// Blocks until the looper quits; the exit log runs only after that.
		Looper.loop();
		
		AppLogger.debug(logTag, "handleMessage run Exit");
	}

	public synchronized void restart() {
		
		started = false;
		
		this.start();
		while (!started) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}
}
