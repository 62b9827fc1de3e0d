/*
 * Reads an 8-byte sequence id and then a 4-byte result code; on a buffer underflow, any field not
 * yet read keeps its earlier value.
 */
package com.quararex.tt.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AckPacket {
	public long seqId;
	public int resultCode;
	
	public void decode(ByteBuffer buffer) {
		try {
			seqId = buffer.getLong();
			resultCode = buffer.getInt();
		} catch (BufferUnderflowException ex) {
		}
	}
}
