/*
 * Encodes a friend operation as a fixed 60-byte packet: a header with command 4178, then a session
 * id and three int operation fields.
 */
package com.quararex.tt.friendmsg.packet;

import com.quararex.tt.packet.PacketHeader;

import java.nio.ByteBuffer;

public class FriendOpRequest {

	public long sessionId;
	public int opType;
	public int opParam;
	public int opExtra;

	public int getSize() {
		return 44 + 16;
	}

	public void encode(long userId, ByteBuffer buf) {
		// encode packet header
		PacketHeader hdr = new PacketHeader();
		hdr.userId = userId;
		hdr.size = getSize();
		hdr.command = 4178;
		hdr.subCommand = 32;
		hdr.encode(buf);

		buf.putLong(sessionId);
		buf.putInt(opType);
		buf.putInt(opParam);
		buf.putInt(opExtra);
	}

}
