package com.quararex.tt.chat.model;


/**
 * Event: the status (type) of a thread changed.
 */
public class ThreadTypeInfo {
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
