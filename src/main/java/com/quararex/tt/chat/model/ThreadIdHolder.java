package com.quararex.tt.chat.model;


/**
 * Event: playback of a transfer began.
 */
public class ThreadIdHolder {
	long threadId;

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}
}
