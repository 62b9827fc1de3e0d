/*
 * Encodes a data-push request as a 40-byte PacketHeader followed by a 13-byte body.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class DataPushPacket {
	
	public int pushId;
	public long pushTime;
	public int pushType;
	public short pushFlags;
	
	public int getSize() {
		// 53 = 40 header bytes + 4 id + 8 time + 1 type.
		return 53;
	}
	
	public void encode(ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		// The header's user-id slot carries pushTime here, and subCommand carries pushFlags.
		header.userId = pushTime;
		header.command = 3074;
		header.subCommand = pushFlags;
		header.encode(buffer);
		
		buffer.putInt(pushId);
		buffer.putLong(pushTime);
		buffer.put((byte) pushType);
	}
	
}
