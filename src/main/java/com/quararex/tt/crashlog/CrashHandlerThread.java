/*
 * Gives a crash its own looper thread: it creates the owner's ToastHandler on this looper and
 * queues one immediate message to show the toast.
 */
package com.quararex.tt.crashlog;

import android.os.Looper;

class CrashHandlerThread extends Thread {
	final CrashHandler owner;

	CrashHandlerThread(CrashHandler inOwner, String name) {
		super(name);
		owner = inOwner;
	}

	public void run() {
		Looper.prepare();
		owner.handler = new ToastHandler(owner);
		owner.handler.sendMessageDelayed(owner.handler.obtainMessage(0), 0);
		Looper.loop();
	}
}
