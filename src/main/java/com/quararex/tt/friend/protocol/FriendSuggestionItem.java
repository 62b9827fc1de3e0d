package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 我的道具 (id/type)

public class FriendSuggestionItem implements Serializable {
	public int id;
	public int type;

	public void decode(ByteBuffer buf) {
		id = buf.getInt();
		type = buf.getInt();
	}

	public boolean equals(Object o) {
		return (o instanceof FriendSuggestionItem) && ((FriendSuggestionItem) o).id == id;
	}

	public int hashCode() {
		return id;
	}
}
