/*
 * Encodes a nickname update as a PacketHeader, fixed fields totaling 14 bytes, and the nickname
 * with a 1-byte length prefix.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class NicknameUpdateReq {
	
	public long userId;
	public byte userType;
	public byte userLevel;
	public int option;
	public String nickname;
	public short version;
	
	public int getSize() {
		// 54 = 40 header + 14 fixed body bytes; "abc" adds 2 + 3 + 1, giving 60.
		return 54 + PacketStrings.byteLengthOfString(nickname);
	}
	
	public void encode(ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		header.userId = userId;
		header.command = 3096;
		// The header's subCommand carries the version field.
		header.subCommand = version;
		header.encode(buffer);
		
		buffer.putLong(userId);
		buffer.put(userType);
		buffer.put(userLevel);
		buffer.putInt(option);
		PacketStrings.writeShortString(buffer, nickname);
	}
}
