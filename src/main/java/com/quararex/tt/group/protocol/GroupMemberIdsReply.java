/*
 * Decodes a group's member id list that follows a header of groupId, flags, ownerId, createTime
 * and memberCount.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupMemberIdsReply implements Serializable {

	public long groupId;
	public int flags;
	public long ownerId;
	public long createTime;
	public int memberCount;
	public long[] memberIds = new long[64];

	public void readFrom(ByteBuffer buffer) {
		groupId = buffer.getLong();
		flags = buffer.getInt();
		ownerId = buffer.getLong();
		createTime = buffer.getLong();
		memberCount = buffer.getInt();
		// Each id takes 8 bytes, so memberCount is capped at remaining()/8; e.g. 100 bytes left
		// allows 12.
		if (memberCount < 0 || memberCount > buffer.remaining() / 8) {
			throw new BufferUnderflowException();
		}
		// The array only grows, so entries past memberCount may be left over from a previous read.
		if (memberCount > memberIds.length) {
			memberIds = new long[memberCount];
		}

		for (int i = 0; i < memberCount; i++) {
			memberIds[i] = buffer.getLong();
		}
	}

}
