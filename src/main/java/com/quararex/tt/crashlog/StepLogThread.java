/*
 * A looper thread for step logs. handler starts as a Handler bound to the constructing thread's
 * looper, so that thread must have one. run swaps in a StepMessageHandler on this thread's own
 * looper.
 */
package com.quararex.tt.crashlog;

import android.os.Handler;
import android.os.Looper;

import com.quararex.tt.util.AppLogger;

public class StepLogThread extends Thread {
	static String TAG = "StepCollectThread";
	public Handler handler = new Handler();
	public StepLogThread() {
		super(StepLogThread.class.getCanonicalName());
	}

	/**
	 * Starts the thread only from the NEW state, since a second start would throw
	 * IllegalThreadStateException.
	 */
	public void ensureStarted() {
		if (getState() == State.NEW)
			start();
	}

	public void run() {
		AppLogger.debug(TAG, "handleMessage run Enter");
		Looper.prepare();
		handler = new StepMessageHandler(this);
		Looper.loop();
		AppLogger.debug(TAG, "handleMessage run Exit");
	}
}
