/*
 * Decodes a fixed 32-byte count record whose wire order puts timestamp before uin.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友数量记录 (result/timestamp/uin/seq/flag/count)

public class FriendCountRecord implements Serializable {
	public int result;
	public long uin;                 // 好友UIN
	public long timestamp;
	public long seq;
	public int flag;
	public int count;

	public void decode(ByteBuffer buf) {
		// Read order is result, timestamp, uin, seq, flag, count, not declaration order.
		result = buf.getInt();
		timestamp = buf.getLong();
		uin = buf.getLong();
		seq = buf.getLong();
		flag = buf.getInt();
		count = buf.getInt();
	}
}
