/*
 * Reads a fixed 12-byte record: an int result then a long uin.
 */
package com.quararex.tt.friend.protocol;

import java.nio.ByteBuffer;

// 好友ID记录 (result/uin)
public class FriendIdRecord {
	public int result;
	public long uin;

	public void decode(ByteBuffer buf) {
		result = buf.getInt();
		uin = buf.getLong();
	}
}
