package com.quararex.tt.LBSUtil;

import android.os.Bundle;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * Holds one static LocationThread shared by all instances. The static flags are read and written
 * by LocationThread.
 */
public class LocationHandler {
	
	static String logTag = "LocationHandlerMsg";
	static volatile boolean running = false;
	static volatile boolean threadRunning = false;
	static LocationThread locationThread;
	

	/**
	 * Start Location update thread
	 */
	public void start() {
		AppLogger.debug(logTag, " LocationHandlerMsg Start");
		locationThread = new LocationThread();
		locationThread.startThread();
	}

	/**
	 * Send message to Location update thread
	 * @param type
	 */
	public void sendMessage(int type, Bundle msgBundle) {
		// Without a prior start there is no thread, and the message is silently dropped.
		if(locationThread != null) {
			Message msg = new Message();
			msg.what = type;
			msg.setData(msgBundle);
			locationThread.enqueueMessage(msg);
		}
	}
	
	/**
	 * Send message to Location update thread delayed
	 * @param type
	 * @param delayTime
	 */
	public void sendMessageDelayed(int type, Bundle msgBundle, long delayTime) {
		// Any pending message of the same type is replaced, not queued alongside.
		if(locationThread != null) {
			Message msg = new Message();
			msg.what = type;
			msg.setData(msgBundle);
			locationThread.enqueueMessageDelayed(msg, delayTime);	
		}
	}

	/**
	 * Stop Location update thread
	 */
	public void stop() {
		AppLogger.debug(logTag, " LocationHandlerMsg Stop");
		
		if(locationThread==null) {
			AppLogger.debug(logTag, " LocationHandlerMsg mLocationThread == null");
			return;
		}			
		
		locationThread.shutDown();
	}

}
