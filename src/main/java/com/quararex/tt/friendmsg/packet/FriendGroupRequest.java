/*
 * Carries a friend group request as a fixed-size packet. encode writes a PacketHeader with command
 * 4177 and then seven fields, and decode reads those fields back in the same order from a buffer
 * already past the header.
 */
package com.quararex.tt.friendmsg.packet;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class FriendGroupRequest implements Serializable {

	public long groupId;
	public long ownerId;
	public long createTime;
	public long version;
	public int memberCount;
	public int pageIndex;
	public int flags;

	public int getSize() {
		// No field varies in length, so the size is constant; the seven fields take 44 of the 84
		// bytes.
		return 84;
	}

	public void encode(long userId, ByteBuffer buf) {
		// encode packet header
		PacketHeader hdr = new PacketHeader();
		hdr.userId = userId;
		hdr.size = getSize();
		hdr.command = 4177;
		hdr.subCommand = 32;
		hdr.encode(buf);

		buf.putLong(groupId);
		buf.putLong(ownerId);
		buf.putLong(createTime);
		buf.putLong(version);
		buf.putInt(memberCount);
		buf.putInt(pageIndex);
		buf.putInt(flags);
	}

	public void decode(ByteBuffer buf) {
		groupId = buf.getLong();
		ownerId = buf.getLong();
		createTime = buf.getLong();
		version = buf.getLong();
		memberCount = buf.getInt();
		pageIndex = buf.getInt();
		flags = buf.getInt();

	}
}
