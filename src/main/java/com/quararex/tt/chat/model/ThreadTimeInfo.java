package com.quararex.tt.chat.model;


/**
 * Event: a thread of a type was updated; time holds the unique id.
 */
public class ThreadTimeInfo {
	long threadId;
	int type;
	long time;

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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
