package com.quararex.tt.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.quararex.tt.util.AppLogger;

public class ShareThread extends Thread {
	public static String logTag = "ShareHandlerMsg";
	public Handler handler = new Handler();
	private Looper workerLooper;
	private boolean quitRequested;
    
    /**
	 * 构造函数
	 */
	public ShareThread() {
		super(ShareThread.class.getCanonicalName());
	}
	
	public void startThread() {
		start();
	}
	
	public void stopLooper() {
		synchronized (this) {
			// Quits this thread's own looper. If run() has not prepared it yet,
			// the request is recorded and run() quits it before entering loop().
			quitRequested = true;
			if (workerLooper != null) {
				workerLooper.quit();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		AppLogger.debug(logTag, "handleMessage run Enter");
		
		Looper.prepare();
		
		// Created after prepare(), so it binds to this thread's looper.
		handler = new ShareHandler(this);
		
		synchronized (this) {
			workerLooper = Looper.myLooper();
			if (quitRequested) {
				workerLooper.quit();
			}
		}
		
		Looper.loop();
		
		AppLogger.debug(logTag, "handleMessage run Exit");
	}
}
