/*
 * Writes one contact entry as 11 bytes in the buffer's current byte order.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class ContactEntry {
	
	public long userId;
	public byte entryType;
	public int entryValue;
	
	public void encode(ByteBuffer buffer) {
		buffer.putLong(userId);
		buffer.put(entryType);
		// Only the low 16 bits of entryValue are written.
		buffer.putShort((short) entryValue);
	}
}
