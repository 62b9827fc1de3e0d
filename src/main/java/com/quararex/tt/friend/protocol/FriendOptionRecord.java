/*
 * Decodes uin, type, and a subType byte only when type is not 2.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友选项记录 (uin/type/subType)

public class FriendOptionRecord implements Serializable {
	public long uin;
	public byte type;                // 类型
	public byte subType;

	public void decode(ByteBuffer buf) {
		uin = buf.getLong();
		type  = buf.get();
		// Type 2 reads 9 bytes and leaves subType unchanged; others read 10.
		if (type != 2) {
			subType = buf.get();
		}
	}
}
