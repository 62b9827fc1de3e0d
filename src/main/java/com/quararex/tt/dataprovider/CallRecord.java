/*
 * Mutable type, time and count of a call, as CallPairChecker.isCallbackPair reads them.
 */
package com.quararex.tt.dataprovider;

public class CallRecord {

	private short type;
	private long time;
	private int count;

	public short getType() {
		return type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(short type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}
}
