/*
 * Encodes a text message without a PacketHeader: a little-endian user id, a kind byte, and text
 * with a 1-byte length prefix.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextMessageReq {
	public long userId;
	public int msgKind;
	public String text;

	public TextMessageReq()
	{
	}
	
	public int getSize()
	{
		// "hi" gives 9 + (1 + 2 + 1) = 13; null gives 9 + 1 = 10.
		return 9 + PacketStrings.byteLengthOfShortString(this.text);
	}	
	
	public void encode(ByteBuffer buffer)
	{
		// The caller's buffer is left in little-endian order.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putLong(this.userId);
		buffer.put((byte)this.msgKind);
		PacketStrings.writeShortString(buffer, this.text);
	}
}
