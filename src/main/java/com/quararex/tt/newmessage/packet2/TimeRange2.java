package com.quararex.tt.newmessage.packet2;

import java.nio.ByteBuffer;

public class TimeRange2 {
	public long startTime;
	public long endTime;
	public byte flagC;
	public byte flagD;
	public byte flagE;

	/**
	 * Fixed 19-byte record: two longs and three single bytes.
	 */
	public void read(ByteBuffer bb) {
		startTime = bb.getLong();
		endTime = bb.getLong();
		flagC = bb.get();
		flagD = bb.get();
		flagE = bb.get();
	}

}
