/*
 * Decodes a fixed 28-byte record: an int status followed by three longs.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友状态记录 (status/sequence/lastUpdate/expireTime)

public class FriendStatusRecord implements Serializable {
   public int status;               // 状态
   public long sequence;            // 序列号
   public long lastUpdate;          // 最后更新时间
   public long expireTime;          // 过期时间

   public void decode(ByteBuffer buf) {
	   // Order is status, sequence, lastUpdate, expireTime.
	   status  = buf.getInt();
	   sequence = buf.getLong();
	   lastUpdate = buf.getLong();
	   expireTime = buf.getLong();
   }
}
