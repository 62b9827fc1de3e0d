/*
 * Decodes a recommendation response: an int result and, for results other than 2, uin, seq, count
 * and count FriendIdentity entries.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友推荐响应 (result/uin/seq/count/identities[])

public class FriendRecommendResponse implements Serializable {
	public int result;
	public long uin;
	public long seq;                 // 序列号
	public int count;                // identities数量
	public FriendIdentity[] identities;   // 数组大小在decode时确定

	public void decode(ByteBuffer buf) {
		result  = buf.getInt();
		// Result 2 consumes only the 4-byte result; the other fields keep prior values.
		if (result != 2) {
			uin = buf.getLong();
			seq  = buf.getLong();
			count = buf.getInt();
			// A count of zero or less leaves identities null on a new instance.
			if (count > 0) {
				// Rejects a count above the remaining bytes before allocating.
				if (count > buf.remaining()) {
					throw new BufferUnderflowException();
				}
				identities = new FriendIdentity[count];
				for (int i = 0; i < count; i++) {
					FriendIdentity identityEntry = new FriendIdentity();
					identityEntry.decode(buf);
					identities[i] = identityEntry;
				}
			}
		}
	}
}
