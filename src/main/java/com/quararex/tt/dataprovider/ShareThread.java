package com.quararex.tt.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.quararex.tt.util.AppLogger;

public class ShareThread extends Thread {
	public static String logTag = "ShareHandlerMsg";
	public Handler handler = new Handler();
    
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
		if (handler != null) {
			// Quits the looper the handler is bound to. Once run() has installed ShareHandler,
			// this ends loop() and lets run() return.
			handler.getLooper().quit();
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
		
		Looper.loop();
		
		AppLogger.debug(logTag, "handleMessage run Exit");
	}
}
