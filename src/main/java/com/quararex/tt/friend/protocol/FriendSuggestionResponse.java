/*
 * Decodes a suggestion response: result, then for results other than 2 uin, type, count and count
 * FriendSuggestionItem entries.
 */
package com.quararex.tt.friend.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友推荐/建议响应 (result/uin/type/count/items[])

public class FriendSuggestionResponse {
	public int result;
	public long uin;                 // 好友UIN
	public byte type;
	public int count;                // items数量
	public FriendSuggestionItem[] items;   // 数组大小在decode时确定

	 public void decode(ByteBuffer buf) {
		 result  = buf.getInt();
		 // Result 2 reads only 4 bytes and leaves the rest as it was.
		 if (result != 2) {
			 uin = buf.getLong();
			 type = buf.get();
			 count = buf.getInt();
			 // Count of zero or less leaves items null on a new instance.
			 if (count > 0) {
				 // Rejects a count above the bytes left before allocating.
				 if (count > buf.remaining()) {
					 throw new BufferUnderflowException();
				 }
				 items = new FriendSuggestionItem[count];
				 for (int i = 0; i < count; i++) {
					 FriendSuggestionItem types = new FriendSuggestionItem();
					 types.decode(buf);
					 items[i] = types;
				 }
			 }
		 }
	  }
}
