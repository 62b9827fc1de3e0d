package com.quararex.tt.chat.model;


/**
 * Event: a voice stream of a thread started.
 */
public class StreamStartEvent {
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
