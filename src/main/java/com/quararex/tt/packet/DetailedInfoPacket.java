/*
 * Decodes a detailed-info record from fixed numeric fields followed by a string with a 2-byte
 * length prefix.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class DetailedInfoPacket {
	
	public long infoId;
	public int infoType;
	public int infoLevel;
	public long createTime;
	public long updateTime;
	public int infoFlags;
	public int infoCount;
	public String infoText;
	
	public void decode(ByteBuffer buffer) {
		infoId = buffer.getLong();
		// Both 2-byte fields are sign-extended into ints.
		infoType = buffer.getShort();
		infoLevel = buffer.getShort();
		createTime = buffer.getLong();
		updateTime = buffer.getLong();
		infoFlags = buffer.getInt();
		infoCount = buffer.getInt();
		// Returns an empty string on a non-positive length or on underflow; the reads above have
		// no catch, so an underflow there propagates.
		infoText = PacketStrings.readString(buffer);
	}
	
}
