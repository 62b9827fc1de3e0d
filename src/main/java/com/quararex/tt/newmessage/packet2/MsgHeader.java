/*
 * Reads a 36-byte record from a ByteBuffer, an int, three longs and two ints in field order,
 * advancing the buffer's position.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class MsgHeader implements Serializable {  
	public int type;
	public long uid;
	public long msgId;
	public long timestamp;
	public int flag;
	public int extra;

	public void decode(ByteBuffer buffer) {
		type = buffer.getInt();
		uid = buffer.getLong();
		msgId = buffer.getLong();
		timestamp = buffer.getLong();
		flag = buffer.getInt();
		extra = buffer.getInt();
	}
}
