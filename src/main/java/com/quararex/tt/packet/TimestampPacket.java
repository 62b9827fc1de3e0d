/*
 * Reads three 8-byte times and a 4-byte flag; with no catch, an underflow propagates after any
 * earlier fields are set.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class TimestampPacket {
	
	public long timeA;
	public long timeB;
	public long timeC;
	public int timeFlag;
	
	public void decode(ByteBuffer buffer) {
		timeA = buffer.getLong();
		timeB = buffer.getLong();
		timeC = buffer.getLong();
		timeFlag = buffer.getInt();
	}
	
}
