/*
 * Decodes a type byte, then four longs (32 bytes) only when type is not 2.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友时间范围记录 (type/startTime/endTime/seq/flags, type=2时仅有type字段)

public class FriendTimeRangeRecord implements Serializable {
 public byte type;                // 类型
 public long startTime;           // 开始时间
 public long endTime;             // 结束时间
 public long seq;                 // 序列号
 public long flags;               // 标志

 public void decode(ByteBuffer buf) {
	 type = buf.get();
	 // Type 2 reads 1 byte and leaves every other field unchanged.
	 if (type != 2) {
		 startTime= buf.getLong();
		 endTime  = buf.getLong();
		 seq      = buf.getLong();
		 flags    = buf.getLong();
	 }
 }
}
