/*
 * Decodes a group response: result is always read, and only a result other than 2 is followed by
 * uin, flag, count and count FriendGroupMember entries.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友组响应 (result/uin/flag/count/items[])

public class FriendGroupResponse implements Serializable {
   public int result;
   public long uin;
   public byte flag;
   public int count;                // items数量
   public FriendGroupMember[] items;  // 数组大小在decode时确定

   public void decode(ByteBuffer buf) {
	   result  = buf.getInt();
	   // Result 2 consumes 4 bytes and leaves every other field as it was.
	   if (result != 2) {
		   uin = buf.getLong();
		   flag = buf.get();
		   count = buf.getInt();

		   // With count of zero or less, items stays null on a new instance.
		   if (count > 0) {
			   // Rejects a count larger than the remaining bytes before allocating.
			   if (count > buf.remaining()) {
				   throw new BufferUnderflowException();
			   }
			   items = new FriendGroupMember[count];
			   for (int i = 0; i < count; i++) {
				   FriendGroupMember keyNameEntry = new FriendGroupMember();
				   keyNameEntry.decode(buf);
				   items[i] = keyNameEntry;
			   }
		   }
	   }
   }
}
