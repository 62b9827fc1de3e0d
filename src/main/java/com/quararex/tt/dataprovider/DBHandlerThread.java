/*
 * Runs a Looper on its own thread and, once running, replaces the public handler with a
 * DBMessageHandler, so messages sent to it are processed on this thread.
 */
package com.quararex.tt.dataprovider;

import android.os.Handler;
import android.os.Looper;

public class DBHandlerThread extends Thread {
	
	public Handler handler = new Handler();
	
	boolean running = false;
	String msgTag = "DBHandlerMsg";
	
	String idSelection = "_id = 1";
	

	public void startWorker() {
		running = false;
		this.start();
	}

	public DBHandlerThread() {
		super(DBHandlerThread.class.getCanonicalName());
	}

	@Override
	public void run() {

        DataCenter.incrementLoadCount();

        /** Create a handler associated with this thread. */
        Looper.prepare();

        // Until this assignment, handler is the one created during construction, bound to the
        // constructing thread's looper.
        handler =  new DBMessageHandler(this);
               
        Looper.loop();
	}

}
