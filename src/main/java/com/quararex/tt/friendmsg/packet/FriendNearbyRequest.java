/*
 * Encodes a nearby-friends query as a fixed 72-byte packet with header command 4192, followed by
 * five body fields.
 */
package com.quararex.tt.friendmsg.packet;

import com.quararex.tt.packet.PacketHeader;

import java.nio.ByteBuffer;

public class FriendNearbyRequest {

	public int type;
	public long userId;  
	public double latitude;
	public double longitude;
	public int radius;
	
	public int getSize() {
		return 56 + 16;
	}

	public void encode(long userId, ByteBuffer buf) {
		// encode packet header
		PacketHeader hdr = new PacketHeader();
		hdr.userId = userId;
		hdr.size = getSize();
		hdr.command = 4192;
		hdr.subCommand = 48;
		hdr.encode(buf);

		buf.putInt(type);
		// The userId parameter goes into the header, while this field, which may differ, goes into
		// the body.
		buf.putLong(this.userId);
		buf.putDouble(latitude);
		buf.putDouble(longitude);
		buf.putInt(radius);
	}

}
