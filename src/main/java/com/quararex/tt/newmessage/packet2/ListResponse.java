/*
 * Decodes a list response from a ByteBuffer: result code, uid, msgId, three ints, a count, then
 * RoutingInfo entries.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ListResponse implements Serializable {
	public int resultCode;
	public long uid;
	public long msgId;

	public int fieldD;
	public int fieldE;
	public int fieldF;

	public int itemCount;
	public RoutingInfo[] items = new RoutingInfo[1];

	public void decode(ByteBuffer buffer) {
		resultCode = buffer.getInt();
		uid = buffer.getLong();
		msgId = buffer.getLong();

		fieldD = buffer.getInt();
		fieldE = buffer.getInt();
		fieldF = buffer.getInt();
		itemCount = buffer.getInt();
		// Only negative counts are rejected here; unlike EntryListResponse, the count is not
		// checked against the bytes left.
		if (itemCount < 0) {
			throw new BufferUnderflowException();
		}

		if (itemCount != 0) {
			if (itemCount > 100) {
				// itemCount then holds the capped value, not the count sent on the wire, and the
				// bytes of any further entries stay unread in the buffer.
				itemCount = 100;        // at most 100 entries are read
			}
			items = new RoutingInfo[itemCount];
			for (int i = 0; i < itemCount; i++) {
				items[i] = new RoutingInfo();
				items[i].readFrom(buffer);
			}
		}
	}
}
