/*
 * Decodes one friend's 49-byte location record from a ByteBuffer, in the field order that getSize
 * counts; the class has no encode.
 */
package com.quararex.tt.friendmsg.packet;

import java.nio.ByteBuffer;

public class FriendLocationEntry {

	public long userId;
	public long imId;
	public double latitude;
	public double longitude;
	public double altitude;
	public byte status;
	public int distance;
	public int timestamp;

	public static int getSize() {
		return 8*2+8*3+1+4*2; //49
	}

	public void decode(ByteBuffer buf) {
		userId = buf.getLong();
		imId = buf.getLong();
		latitude = buf.getDouble();
		longitude = buf.getDouble();
		altitude = buf.getDouble();
		// status is the single byte that makes the 49-byte total odd.
		status = buf.get();
		distance = buf.getInt();
		timestamp = buf.getInt();
	}
}
