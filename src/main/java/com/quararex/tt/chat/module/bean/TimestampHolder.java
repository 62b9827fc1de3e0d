/*
 * Mutable, non-serializable holder for one package-private long timestamp.
 */
package com.quararex.tt.chat.module.bean;

public class TimestampHolder {

	long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
