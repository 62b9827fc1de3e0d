/*
 * Reads 25 bytes from a ByteBuffer in field order: a long, a single-byte flag, a long and two
 * ints.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ShortResponse implements Serializable {
	public long uid;
	public byte flag;
	public long msgId;

	public int fieldD;
	public int fieldE;

	public void decode(ByteBuffer buffer) {
		uid = buffer.getLong();
		flag = buffer.get();
		msgId = buffer.getLong();
		fieldD = buffer.getInt();
		fieldE = buffer.getInt();
	}
}
