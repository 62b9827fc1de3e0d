/*
 * Wraps a CallStatus array so it can be serialized, and returns the same array reference it was
 * given.
 */
package com.quararex.tt.packet;

import java.io.Serializable;

public class CallStatusHolder implements Serializable {
	private CallStatus[] callStatuses;
	public CallStatusHolder(CallStatus[] callStatuses)
	{
		this.callStatuses = callStatuses;
	}
	public CallStatus[] getCallStatuses() {
		return callStatuses;
	}
}
