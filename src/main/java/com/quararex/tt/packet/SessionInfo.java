/*
 * Decodes an 8-byte session id, two signed bytes and a 2-byte flags value; a buffer underflow is
 * swallowed silently.
 */
package com.quararex.tt.packet;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SessionInfo implements Serializable {
	
	public long sessionId;
	public byte sessionType;
	public int sessionLevel;
	public int sessionFlags;
	
	public void decode(ByteBuffer buffer) {
		try {
			sessionId = buffer.getLong();
			sessionType = buffer.get();
			sessionLevel = buffer.get();
			// The short is sign-extended into the int field.
			sessionFlags = buffer.getShort();
		} catch (BufferUnderflowException ex) {
		}
	}
	
}
