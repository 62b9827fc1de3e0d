/*
 * Decodes a message envelope and its body, checking the type and subtype with CallStateUtil as
 * they are read. It returns false at the first failed check, leaving the buffer just after that
 * field. Otherwise it reads the remaining fixed fields and returns the result of
 * MessageBody.decode.
 */
package com.quararex.tt.packet;

import com.quararex.tt.dataprovider.CallStateUtil;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class MessageEnvelope {
	
	public long envelopeId;
	public short msgType;
	public short msgSubType;
	public long sendTime;
	public long recvTime;
	public int envelopeFlags;
	public int envelopeCount;
	public MessageBody body;
	
	public boolean decode(ByteBuffer buffer) {
		envelopeId = buffer.getLong();
		msgType = buffer.getShort();
		
		// The check comes before the subtype read, so a rejected type consumes only 10 bytes.
		if (!CallStateUtil.isSimpleType(msgType)) {
			AppLogger.error(PacketTags.messageTag, "MsgType = " + msgType + " error");
			return false;
		}
		
		msgSubType = buffer.getShort();
		
		if (!CallStateUtil.isTerminalStatus(msgSubType)) {
			AppLogger.error(PacketTags.messageTag, "MsgSubType = " + msgSubType + " error");
			return false;
		}
		
		sendTime = buffer.getLong();
		recvTime = buffer.getLong();
		envelopeFlags = buffer.getInt();
		envelopeCount = buffer.getInt();
		// A new body is set before decoding, so body is non-null even when body.decode returns
		// false.
		body = new MessageBody();
		return body.decode(buffer);
	}
	
}
