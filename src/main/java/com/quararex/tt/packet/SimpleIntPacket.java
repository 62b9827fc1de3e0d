/*
 * Encodes a 40-byte PacketHeader with command 2816, then one 4-byte value.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class SimpleIntPacket {
	
	public int value;
	
	public int getSize() {
		// 44 = 40 header bytes + 4 for the value.
		return 44;
	}
	
	public void encode(long userId, ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		header.userId = userId;
		header.command = 2816;
		header.encode(buffer);
		buffer.putInt(value);
	}
}
