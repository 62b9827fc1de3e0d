/*
 * Serializes a setting request: a PacketHeader with command 8327, sub-command 55 and the caller's
 * userId, then groupId, operatorId and three ints.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupSettingPacket implements Serializable {

	public long groupId;
	public long operatorId;
	public int type;
	public int value;
	public int extra;

	/**
	 * The size is a fixed 68. The body written after the header is always 28 bytes: two longs and
	 * three ints.
	 */
	public int getSize() {
		return 68;
	}

	public void writeTo(long userId, ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.command = 8327;
		header.userId = userId;
		header.size = getSize();
		header.subCommand = 55;
		header.encode(buffer);

		buffer.putLong(groupId);
		buffer.putLong(operatorId);
		buffer.putInt(type);
		buffer.putInt(value);
		buffer.putInt(extra);
	}

}
