/*
 * Runs a looper thread whose handler is a LocationMessageHandler. startThread blocks until run has
 * installed that handler, and the enqueue methods post to it. The running and threadRunning flags
 * are volatile statics in LocationHandler, so they track a single thread at a time.
 */
package com.quararex.tt.LBSUtil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

public class LocationThread extends Thread {
	Handler handler;
	
	public LocationThread() {
		super( LocationHandler.class.getCanonicalName());
		// Placeholder bound to the constructing thread's looper, which that thread must have; run
		// replaces it with the real handler.
		handler = new Handler();
	}
	
	/**
	 * Start the Location update thread
	 */
	public void startThread() {
		AppLogger.debug(LocationHandler.logTag, " StartThread Enter ");
		LocationHandler.running = true;
		LocationHandler.threadRunning = false;
		start();
		// Busy-waits until run sets threadRunning or shutDown clears running, so that messages
		// sent afterwards reach the LocationMessageHandler.
		while( !LocationHandler.threadRunning && LocationHandler.running) {
		
		};
		
		AppLogger.debug(LocationHandler.logTag, " StartThread Exit mbThreadRun:" + LocationHandler.threadRunning + " mbRun:" + LocationHandler.running);

	}
	
	/**
	 * Send empty message delayed
	 * @param paramLocationMessageType
	 * @param paramLong
	 */
    void sendEmptyDelayed(int paramLocationMessageType, long paramLong) {
    	handler.removeMessages(paramLocationMessageType);
    	// Removing first keeps at most one pending message of this type. The delay is padded by 2
    	// ms, so 1000 becomes 1002.
    	handler.sendEmptyMessageDelayed(paramLocationMessageType, 2L + paramLong);
    }
    
	/**
	 * Send message
	 * @param paramMessage
	 */
    public void enqueueMessage(Message paramMessage) {
    	AppLogger.debug(LocationHandler.logTag, " SendMsg what: " + paramMessage.what);
		handler.sendMessage(paramMessage);
    }
    
	/**
	 * Send message delayed
	 * @param paramMessage
	 * @param paramLong
	 */
    public void enqueueMessageDelayed(Message paramMessage, long paramLong) {
    	AppLogger.debug(LocationHandler.logTag, " SendAloneMsg what: " + paramMessage.what + " uDelayTime:" + paramLong);
        // Same removal by what as sendEmptyDelayed, but without the padding.
        handler.removeMessages(paramMessage.what);
        handler.sendMessageDelayed(paramMessage, paramLong);
    }
    
	/**
	 * Stop the Location update thread
	 */
    public void shutDown() {
    	AppLogger.debug(LocationHandler.logTag, " ShutDownThread");
    	if(handler == null) {
    		return;
    	}
    	
    	LocationHandler.running = false;

        // Quitting the looper lets Looper.loop return inside run; join then waits for run to
        // finish.
        handler.getLooper().quit();
        
    	AppLogger.debug(LocationHandler.logTag,  "ShutDownThread " + Thread.currentThread().getId() );
        
        try {
		    join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Location thread executing
	 */
    @Override
    public void run() {
    	AppLogger.debug(LocationHandler.logTag, "handleMessage Enter" + Thread.currentThread().getId() );
    	
    	// The handler must be created after Looper.prepare so that it binds to this thread's
    	// looper.
    	Looper.prepare();
    	handler = new LocationMessageHandler(this);
    	LocationHandler.threadRunning = true;
    	Looper.loop();
    	
    	AppLogger.debug(LocationHandler.logTag, "handleMessage Exit" );
    	

    	
    }

}
