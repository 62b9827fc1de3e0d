/*
 * Decodes a fixed 10-byte record: a long uin, then type and subType bytes.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友标志记录 (uin/type/subType)

public class FriendFlagRecord implements Serializable {
   public long uin;                 // 好友UIN
   public byte type;                // 类型
   public byte subType;             // 子类型

   public void decode(ByteBuffer buf) {
	   uin = buf.getLong();
	   type = buf.get();
	   subType = buf.get();
   }
}
