package com.quararex.tt.chat.model;


/**
 * Event: playback of a transfer failed; type holds the error code.
 */
public class ThreadIdTypeHolderB {
	long threadId;
	int type;

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
