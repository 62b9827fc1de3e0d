package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友身份 (uin)

public class FriendIdentity implements Serializable {
	public long uin;

	public void decode(ByteBuffer buf) {
		uin = buf.getLong();
	}
}
