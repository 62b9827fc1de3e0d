/*
 * Decodes an int result, followed by a long value only when result is not 2.
 */
package com.quararex.tt.friend.protocol;

import java.nio.ByteBuffer;

// 可选好友记录 (result/value, 当result != 2时包含value)

public class FriendOptionalRecord {
   public int result;
   public long value;               // 当result != 2时存在

   public void decode(ByteBuffer buf) {
	   result  = buf.getInt();
	   // Result 2 leaves value as before.
	   if (result != 2) {
		   value = buf.getLong();
	   }
   }
}
