/*
 * Decodes an 8-byte timestamp followed by a 4-byte flags value, starting at the buffer's current
 * position.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupSeqInfo implements Serializable {

	public long timeStamp;
	public int flags;

	public void readFrom(ByteBuffer buffer) {
		timeStamp = buffer.getLong();
		flags = buffer.getInt();
	}

}
