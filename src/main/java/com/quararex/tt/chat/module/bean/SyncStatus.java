package com.quararex.tt.chat.module.bean;

/**
 * Event: the messages of a thread were synchronised; timestamp holds the thread id and state
 * its type.
 */
public class SyncStatus {
	long timestamp;
	int state;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
