/*
 * Decodes a serializable 11-byte record of an 8-byte id and three single bytes; a buffer underflow
 * is swallowed silently.
 */
package com.quararex.tt.packet;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StatusFlagsPacket implements Serializable {
	
	public long statusId;
	public byte statusA;
	public byte statusB;
	public byte statusC;
	
	public void decode(ByteBuffer buffer) {
		try {
			statusId = buffer.getLong();
			statusA = buffer.get();
			statusB = buffer.get();
			statusC = buffer.get();
		} catch (BufferUnderflowException ex) {
		}
	}
	
}
