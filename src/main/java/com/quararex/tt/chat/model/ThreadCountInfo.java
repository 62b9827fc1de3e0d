package com.quararex.tt.chat.model;


/**
 * Event: a voice stream of a thread has count bytes so far.
 */
public class ThreadCountInfo {
	long threadId;
	int type;
	long count;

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

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
