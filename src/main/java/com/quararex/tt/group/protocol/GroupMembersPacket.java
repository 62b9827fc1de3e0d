/*
 * Serializes a request behind a PacketHeader with command 8320 and sub-command 55. The body holds
 * a group, an operator, a counted list of member ids and a trailing content string.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMembersPacket implements Serializable {

	public long groupId;
	public long operatorId;
	public int memberCount;
	public long[] memberIds = new long[40];
	public String content;

	/**
	 * Example: 2 members give 60 + 16, plus the encoded length of content reported by
	 * PacketStrings.
	 */
	public int getSize() {
		return 60 + (8 * memberCount)
				+ PacketStrings.byteLengthOfString(content);
	}

	public void writeTo(long userId, ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.command = 8320;
		header.userId = userId;
		header.size = getSize();
		header.subCommand = 55;
		header.encode(buffer);

		buffer.putLong(groupId);
		buffer.putLong(operatorId);
		// memberCount must not exceed memberIds.length (40 by default). Content is written last,
		// after the ids.
		buffer.putInt(memberCount);
		for (int i = 0; i < memberCount; i++) {
			buffer.putLong(memberIds[i]);
		}

		PacketStrings.writeString(buffer, content);
	}

}
