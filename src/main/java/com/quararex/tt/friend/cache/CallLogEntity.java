package com.quararex.tt.friend.cache;

import java.io.Serializable;

public class CallLogEntity implements Serializable {

	public long rowId;
	public long userId;
	public long callTime;
	public long callPeriod;
	public int callType;
	public int missedRead;

	public void copyFrom(CallLogEntity other) {
		rowId = other.rowId;
		userId = other.userId;
		callTime = other.callTime;
		callPeriod = other.callPeriod;
		callType = other.callType;
		missedRead = other.missedRead;
	}
}
