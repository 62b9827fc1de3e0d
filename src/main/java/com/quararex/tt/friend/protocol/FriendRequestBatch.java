/*
 * Decodes a batch with no result prefix: uin, flag, count, then count FriendSuggestionItem entries
 * read in order.
 */
package com.quararex.tt.friend.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友请求批次 (uin/flag/count/items[])

public class FriendRequestBatch {
	public long uin;
	public byte flag;
	public int count;                // items数量
	public FriendSuggestionItem[] items;  // 数组大小在decode时确定

	public void decode(ByteBuffer buf) {
		uin = buf.getLong();
		flag = buf.get();
		count = buf.getInt();

		// Count of zero or less leaves items null on a new instance.
		if (count > 0) {
			// Rejects a count above the bytes left before the array is allocated.
			if (count > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			items = new FriendSuggestionItem[count];
			for (int i = 0; i < count; i++) {
				FriendSuggestionItem typeEntry = new FriendSuggestionItem();
				typeEntry.decode(buf);
				items[i] = typeEntry;
			}
		}
	}
}
