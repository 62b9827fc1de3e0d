package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class FriendOperationItem implements Serializable {
	public long sndaId;

	public void decode(ByteBuffer buf) {
		sndaId = buf.getLong();
	}
}
