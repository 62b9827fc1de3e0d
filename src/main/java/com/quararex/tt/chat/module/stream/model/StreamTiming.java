/*
 * Serializable holder for a timestamp and a duration; the duration is stored as int and returned
 * widened to long.
 */
package com.quararex.tt.chat.module.stream.model;

import java.io.Serializable;

public class StreamTiming implements Serializable {
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getDuration() {
		return duration;
	}
	long timeStamp;
	int duration;
}
