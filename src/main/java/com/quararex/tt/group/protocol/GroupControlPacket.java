/*
 * Builds a request by encoding a PacketHeader with command 8489, sub-command 55 and operatorId as
 * the user id, then appending groupId, operatorId, flagA and flagB. getSize reports a fixed 64
 * instead of counting the fields.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.nio.ByteBuffer;

public class GroupControlPacket {

	public long groupId;
	public long operatorId;
	public int flagA;
	public int flagB;

	public int getSize() {
		return 64;
	}

	public void writeTo(ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.command = 8489;
		header.userId = operatorId;
		header.size = getSize();
		header.subCommand = 55;
		header.encode(buffer);

		buffer.putLong(groupId);
		buffer.putLong(operatorId);
		buffer.putInt(flagA);
		buffer.putInt(flagB);
	}

}
