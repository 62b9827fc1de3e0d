/*
 * Decodes one fixed 33-byte record: a long, a byte, two longs and two ints, in that order.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友扩展记录 (userId/flag/createTime/modifyTime/groupId/level)

public class FriendExtendedRecord implements Serializable {
   public long userId;          // 用户ID
   public byte flag;
   public long createTime;
   public long modifyTime;
   public int groupId;              // 所属组ID
   public int level;                // 等级

   public void decode(ByteBuffer buf) {
	   userId      = buf.getLong();
	   flag     = buf.get();
	   createTime    = buf.getLong();
	   modifyTime    = buf.getLong();
	   groupId  = buf.getInt();
	   level    = buf.getInt();
   }
}
