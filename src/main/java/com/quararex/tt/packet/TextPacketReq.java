/*
 * Encodes a text request as a PacketHeader, then the user id, a type byte and text with a 1-byte
 * length prefix.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class TextPacketReq {
	
	public long userId;
	public int textType;
	public String text;
	public short textVersion;
	
	public int getSize() {
		// Adds 49 to the 2-byte-prefixed length: "hi" gives 49 + 5 = 54.
		return 49 + PacketStrings.byteLengthOfString(text);
	}
	
	public void encode(ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		header.userId = userId;
		header.command = 3078;
		// textVersion is sent only as the header's subCommand.
		header.subCommand = textVersion;
		header.encode(buffer);
		
		buffer.putLong(userId);
		buffer.put((byte) textType);
		PacketStrings.writeShortString(buffer, text);
	}
}
