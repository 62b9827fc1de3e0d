/*
 * Decodes a 44-byte sync window: four longs and then three ints, each read in declaration order
 * with no checks on the values.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SyncRange implements Serializable {

	public SyncRange() {
	}
	public long start;
	public long end;
	public long seqStart;
	public long seqEnd;
	public int limit;
	public int offset;
	public int state;
	
	public void read(ByteBuffer bb){
		start = bb.getLong();
		end = bb.getLong();
		seqStart = bb.getLong();
		seqEnd = bb.getLong();
		limit = bb.getInt();
		offset = bb.getInt();
		state = bb.getInt();
		
	}
}
