/*
 * Decodes a paged id-list reply: five header fields read in order, followed by count 8-byte ids.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupIdsReply implements Serializable {

	public long groupId;
	public int flags;
	public long version;
	public int total;
	public int pageIndex;
	public int count;
	public long[] ids = new long[64];

	public void readFrom(ByteBuffer buffer) {
		groupId = buffer.getLong();
		flags = buffer.getInt();
		version = buffer.getLong();
		total = buffer.getInt();
		pageIndex = buffer.getInt();
		count = buffer.getInt();
		// Negative counts, or counts needing more than remaining()/8 longs, throw before any
		// allocation; e.g. 20 bytes left allows at most 2 ids.
		if (count < 0 || count > buffer.remaining() / 8) {
			throw new BufferUnderflowException();
		}

		ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = buffer.getLong();
		}
	}

}
