/*
 * Decodes a 13-byte reply: an 8-byte id, two signed bytes, a signed short and a final byte. A
 * buffer underflow is swallowed silently.
 */
package com.quararex.tt.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ShortReplyPacket {
	
	public long replyId;
	public int replyType;
	public int replyLevel;
	public int replyCode;
	public int replyFlag;
	
	public void decode(ByteBuffer buffer) {
		try {
			replyId = buffer.getLong();
			replyType = buffer.get();
			replyLevel = buffer.get();
			replyCode = buffer.getShort();
			replyFlag = buffer.get();
		} catch (BufferUnderflowException ex) {
		}
	}
	
}
