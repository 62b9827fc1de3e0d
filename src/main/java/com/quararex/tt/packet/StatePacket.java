/*
 * Decodes a 12-byte state record in the buffer's current byte order; a buffer underflow is
 * swallowed silently.
 */
package com.quararex.tt.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StatePacket {
	
	public long stateId;
	public int stateType;
	public int stateValue;
	public int stateFlag;
	
	public void decode(ByteBuffer buffer) {
		try {
			stateId = buffer.getLong();
			stateType = buffer.get();
			stateValue = buffer.getShort();
			stateFlag = buffer.get();
		} catch (BufferUnderflowException ex) {
		}
	}
	
}
