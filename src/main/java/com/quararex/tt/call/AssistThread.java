/*
 * Looper thread whose handler becomes an AssistHandler once run starts. startThread blocks the
 * caller until that swap is done, so messages posted through handler afterwards are processed on
 * this thread, and stopThread quits that looper.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Looper;

/**
 * 辅助线程类
 *
 */
public class AssistThread extends Thread
{
    public Handler handler;
    private boolean running = false;
    private final Object readyLock = new Object();

    public AssistThread()
    {
        super(AssistThread.class.getCanonicalName());
        handler = new Handler();
    }

	public void startThread() {
		start();
		boolean interrupted = false;
		// Waits until run sets running; an interrupt does not end the wait and is re-asserted on
		// the caller afterwards.
		synchronized (readyLock) {
			while (!running) {
				try {
					readyLock.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	public void stopThread() {
		if (handler != null) {
			handler.getLooper().quit();
		}
	}
    
    public void run()
    {
    	Looper.prepare();
    	handler = new AssistHandler(AssistThread.this);
		synchronized (readyLock) {
			running = true;
			readyLock.notifyAll();
		}
        Looper.loop();
    }
}
