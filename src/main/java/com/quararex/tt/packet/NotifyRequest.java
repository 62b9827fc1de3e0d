/*
 * Encodes a header-only request: a 40-byte PacketHeader with command 0x53 and the given user id.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class NotifyRequest {

	public NotifyRequest()
	{
	}
	
	public int getSize()
	{
		return 40;
	}	
	
	public void encode(long userId, ByteBuffer buffer)
	{
		PacketHeader hdr = new PacketHeader();
		hdr.userId = userId;
		hdr.size = getSize();
		hdr.command = 0x53;
		hdr.encode(buffer);
	}
}
