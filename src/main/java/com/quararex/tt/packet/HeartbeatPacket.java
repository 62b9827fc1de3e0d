/*
 * Encodes a heartbeat as a 40-byte PacketHeader followed by a 26-byte body.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class HeartbeatPacket {
	
	public long userId;
	public short pingType;
	public long pingTime;
	public long seqNo;
	
	public int getSize() {
		// 66 = 40 header + 8 user id + 2 ping type + 8 time + 8 sequence number.
		return 66;
	}
	
	public void encode(ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		// The header's user-id slot carries seqNo, not userId.
		header.userId = seqNo;
		header.command = 3203;
		header.encode(buffer);
		
		buffer.putLong(userId);
		buffer.putShort(pingType);
		buffer.putLong(pingTime);
		buffer.putLong(seqNo);
	}
	
}
