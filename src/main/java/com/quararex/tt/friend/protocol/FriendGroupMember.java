package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友组成员 (uin/name)

public class FriendGroupMember implements Serializable {
	public long uin;
	public String name;

	public void decode(ByteBuffer buf) {
		uin = buf.getLong();
		name = PacketStrings.readString(buf);
	}
}
