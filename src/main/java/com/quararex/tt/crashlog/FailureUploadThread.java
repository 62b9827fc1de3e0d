package com.quararex.tt.crashlog;

import com.quararex.tt.download2.HttpHelper;

final class FailureUploadThread extends Thread {
	FailureUploadThread(String name) {
		super(name);
	}

	public void run() {
		RegisterFailureLogger.collectDeviceInfo();
		HttpHelper.sendData(RegisterFailureLogger.logBuffer.toString(), "http://logs.example/api/upload/logfaillog");
		RegisterFailureLogger.logBuffer.setLength(0);
	}
}
