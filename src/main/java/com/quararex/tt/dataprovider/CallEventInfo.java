/*
 * Plain holder of one call event's times and type.
 */
package com.quararex.tt.dataprovider;

public class CallEventInfo {

	public long startTime;
	public long endTime;
	public long time;
	public short type;
}
