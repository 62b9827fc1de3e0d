/*
 * Encodes a name-change request as a PacketHeader, then the user id, two single bytes and the name
 * with a 1-byte length prefix.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class NameChangeReq {
	
	public long userId;
	public int nameType;
	public int nameLevel;
	public String name;
	public short nameVersion;
	
	public int getSize() {
		// Adds 49 to byteLengthOfString: "abc" gives 49 + (2 + 3 + 1) = 55, and null gives 51.
		return 49 + PacketStrings.byteLengthOfString(name);
	}
	
	public void encode(ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		header.userId = userId;
		header.command = 3084;
		header.subCommand = nameVersion;
		header.encode(buffer);
		
		buffer.putLong(userId);
		// Each narrowing cast keeps only the low 8 bits.
		buffer.put((byte) nameType);
		buffer.put((byte) nameLevel);
		PacketStrings.writeShortString(buffer, name);
	}
}
