/*
 * Decodes a group info reply by reading groupId, flags, ownerId, createTime and level as
 * fixed-width fields, then the name through PacketStrings.readString. The buffer must be
 * positioned at groupId.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketStrings;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupInfoReply implements Serializable {

	public long groupId;
	public int flags;
	public long ownerId;
	public long createTime;
	public int level;
	public String name;

	public void readFrom(ByteBuffer buffer) {
		groupId = buffer.getLong();
		flags = buffer.getInt();
		ownerId = buffer.getLong();
		createTime = buffer.getLong();
		level = buffer.getInt();
		name = PacketStrings.readString(buffer);
	}

}
