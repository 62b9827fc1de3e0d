/*
 * Decodes member details: groupId, operatorId, version, total and count, then count MsgDetail
 * records, each read by MsgDetail.read.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupMemberDataReply implements Serializable {

	public long groupId;
	public long operatorId;
	public long version;
	public int total;
	public int count;
	public MsgDetail[] members = new MsgDetail[64];

	public void readFrom(ByteBuffer buffer) {
		groupId = buffer.getLong();
		operatorId = buffer.getLong();
		version = buffer.getLong();
		total = buffer.getInt();
		count = buffer.getInt();
		// A negative count, or a count above remaining(), throws BufferUnderflowException.
		if (count < 0 || count > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		// The 64-slot array is reused when it is large enough, so slots past count may hold
		// entries from an earlier call.
		if (count > members.length) {
			members = new MsgDetail[count];
		}

		for (int i = 0; i < count; i++) {
			members[i] = new MsgDetail();
			members[i].read(buffer);
		}
	}

}
