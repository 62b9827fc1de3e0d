/*
 * Encodes a little-endian count followed by that many 8-byte user ids.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UserIdListPacket {

	public static int maxItems = 495;
	public int idCount;
	/**
	 * Sized from the static maxItems at construction; idCount must not exceed this length.
	 */
	public long[] userIds = new long[maxItems];

	public UserIdListPacket() {

	}

	public int getSize()
	{
		// 495 ids give 44 + 3960 = 4004.
		return 44 + idCount * 8;
	}

	public void encode(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(idCount);
		for (int i = 0; i < idCount; i++) {
			buffer.putLong(userIds[i]);
		}
	}
}
