/*
 * Encodes a location update as a header with command 4193, followed by fixed fields and a variable
 * list of count ints; the class has no decode.
 */
package com.quararex.tt.friendmsg.packet;

import com.quararex.tt.packet.PacketHeader;

import java.nio.ByteBuffer;

public class FriendLocationUpdate {

	public long groupId;
	public double latitude;
	public double longitude;
	public int radius;
	public int type;
	public int extra;
	public int count; // < actual id count
	int maxCount = 32;
	public int[] values = new int[maxCount];

	public int getSize() {
		// Example: count 3 gives 80 + 3 * 4 = 92 bytes.
		return 80 + count * 4;
	}

	public void encode(long userId, ByteBuffer buf) {
		// encode packet header
		PacketHeader hdr = new PacketHeader();
		hdr.userId = userId;
		hdr.size = getSize();
		hdr.command = 4193;
		hdr.subCommand = 48;
		hdr.encode(buf);

		buf.putLong(groupId);
		buf.putDouble(latitude);
		buf.putDouble(longitude);
		buf.putInt(radius);
		buf.putInt(type);
		buf.putInt(extra);
		// count goes before the values so the reader knows how many follow, and it must be 0 to
		// 32, the length of values.
		buf.putInt(count);
		for (int i = 0; i < count; i++) {
			buf.putInt(values[i]);
		}
		
	}

}
