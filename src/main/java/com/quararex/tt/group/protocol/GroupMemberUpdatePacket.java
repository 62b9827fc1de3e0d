/*
 * Serializes a member update request: a PacketHeader with command 8454 and sub-command 55, then
 * groupId, operatorId, a counted list of member ids and a counted list of int tags.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMemberUpdatePacket implements Serializable {

	public long groupId;
	public long operatorId;
	public int memberCount;
	public long[] memberIds = new long[64];
	public int tagCount;
	public int[] tags = new int[32];


	/**
	 * The size is 60, plus 8 per id, 4 for tagCount and 4 per tag; e.g. 3 ids and 2 tags give 60 +
	 * 24 + 4 + 8 = 96.
	 */
	public int getSize() {
		return 60 + 8 * memberCount + 4
				+ 4 * tagCount;
	}

	/**
	 * memberCount and tagCount must not exceed memberIds.length and tags.length, or the loops
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public void writeTo(long userId, ByteBuffer buffer) {
		PacketHeader header = new PacketHeader();
		header.command = 8454;
		header.userId = userId;
		header.size = getSize();
		header.subCommand = 55;
		header.encode(buffer);

		buffer.putLong(groupId);
		buffer.putLong(operatorId);
		buffer.putInt(memberCount);
		for (int i = 0; i < memberCount; i++) {
			buffer.putLong(memberIds[i]);
		}
		
		buffer.putInt(tagCount);
		for (int i = 0; i < tagCount; i++) {
			buffer.putInt(tags[i]);
		}
	}

}
