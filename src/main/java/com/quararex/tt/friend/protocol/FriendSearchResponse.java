/*
 * Decodes a search response: result and, unless it is 2, uin, a 4-byte seq, type, count and count
 * DaojuInfo entries.
 */
package com.quararex.tt.friend.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友搜索响应 (result/uin/seq/type/count/items[])

public class FriendSearchResponse {
	public int result;
	public long uin;                 // UIN
	public int seq;
	public byte type;
	public int count;
	public DaojuInfo[] items;

	public void decode(ByteBuffer buf) {
	result  = buf.getInt();
	// Result 2 ends decoding after 4 bytes.
	if (result != 2) {
		uin = buf.getLong();
		// seq is an int here, 4 bytes on the wire.
		seq  = buf.getInt();
		type = buf.get();
		count = buf.getInt();

		if (count > 0) {
			// Rejects a count above the remaining bytes before allocating.
			if (count > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			items = new DaojuInfo[count];
			for (int i = 0; i < count; i++) {
				DaojuInfo daojuInfo = new DaojuInfo();
				daojuInfo.decode(buf);
				items[i] = daojuInfo;
			}
		}
	}
  }
}
