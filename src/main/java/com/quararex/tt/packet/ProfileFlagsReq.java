/*
 * Encodes a profile-flags request as a 40-byte PacketHeader followed by a 10-byte body.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class ProfileFlagsReq {
	
	public long userId;
	public byte flagA;
	public byte flagB;
	public short flagsValue;
	
	public int getSize() {
		// 50 = 40 header + 8 user id + 1 + 1 flag bytes.
		return 50;
	}
	
	public void encode(ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		header.userId = userId;
		header.command = 3094;
		// flagsValue goes only into the header's subCommand and is not repeated in the body.
		header.subCommand = flagsValue;
		header.encode(buffer);
		
		buffer.putLong(userId);
		buffer.put(flagA);
		buffer.put(flagB);
	}
}
