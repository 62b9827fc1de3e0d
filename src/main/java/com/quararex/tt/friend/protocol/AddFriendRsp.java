package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class AddFriendRsp implements Serializable {
	public int opType;

	public void decode(ByteBuffer buf) {
		opType = buf.getInt();
	}
}
