/*
 * Under the logBuffer lock, appends device info, copies the buffer and empties it. It then uploads
 * the copy outside the lock, so logging is not held up by the HTTP send.
 */
package com.quararex.tt.crashlog;

import com.quararex.tt.download2.HttpHelper;

final class FailureUploadThread extends Thread {
	FailureUploadThread(String name) {
		super(name);
	}

	public void run() {
		String data;
		synchronized (RegisterFailureLogger.logBuffer) {
			RegisterFailureLogger.collectDeviceInfo();
			data = RegisterFailureLogger.logBuffer.toString();
			RegisterFailureLogger.logBuffer.setLength(0);
		}
		HttpHelper.sendData(data, "https://logs.example/api/upload/logfaillog");
	}
}
