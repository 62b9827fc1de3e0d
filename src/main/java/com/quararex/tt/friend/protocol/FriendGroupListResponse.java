/*
 * Decodes one page of a group's friends: a fixed head of result, uin, groupId, flags, total,
 * pageIndex and itemCount, then itemCount FriendIdentity entries.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友组列表响应 (result/uin/groupId/flags/total/pageIndex/itemCount/identities[])

public class FriendGroupListResponse implements Serializable {
	public int result;
	public long uin;                 // 好友UIN
	public long groupId;             // 好友组ID
	public int flags;                // 标志
	public int total;                // 总数
	public int pageIndex;            // 当前页索引
	public int itemCount;            // 当前页数量
	public FriendIdentity[] identities; // 好友信息数组

	/**
	 * With itemCount zero decode leaves this single null slot in place.
	 */
	public FriendGroupListResponse() {
		identities = new FriendIdentity[1];
	}


	public void decode(ByteBuffer buf) {
		result = buf.getInt();
		uin = buf.getLong();
		groupId = buf.getLong();
		flags = buf.getInt();
		total = buf.getInt();
		pageIndex = buf.getInt();
		itemCount = buf.getInt();
		if (itemCount != 0) {
			// Rejects an item count larger than the bytes left before the array is allocated.
			if (itemCount > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			// A fresh array replaces the previous one on each non-empty decode.
			identities = new FriendIdentity[itemCount];
			for (int i = 0; i < itemCount; i++) {
				FriendIdentity entry = new FriendIdentity();
				entry.decode(buf);
				identities[i] = entry;
			}
		}
	}
}
