package com.quararex.tt.newmessage.packet2;

import java.nio.ByteBuffer;

public class FriendRelationItem {
	public long friendId;
	public long phoneNum;
	public byte relationType;
	public byte status;
	public byte option;

	/**
	 * Fixed 19-byte record: two longs and three single bytes.
	 */
	public void read(ByteBuffer bb) {
		friendId = bb.getLong();
		phoneNum = bb.getLong();
		relationType = bb.get();
		status = bb.get();
		option = bb.get();
	}

}
