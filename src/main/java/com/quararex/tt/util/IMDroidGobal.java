/*
 * Application subclass that stores itself in the static instance field when constructed, and whose
 * uncaught-exception callback ends the process with status 0.
 */
package com.quararex.tt.util;

import android.app.Application;

public class IMDroidGobal extends Application implements
		java.lang.Thread.UncaughtExceptionHandler {

	public static IMDroidGobal instance;

	public IMDroidGobal() {
		instance = this;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.exit(0);
	}

}
