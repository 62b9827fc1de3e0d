/*
 * Decodes a serializable 17-byte report in the buffer's current byte order: an 8-byte id, two
 * bytes, an int, a short and a final byte. A buffer underflow is swallowed silently.
 */
package com.quararex.tt.packet;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StatusReportPacket implements Serializable {
	
	public long reportId;
	public byte reportType;
	public byte reportLevel;
	public int reportValue;
	public short reportCode;
	public byte reportFlag;
	
	public void decode(ByteBuffer buffer) {
		try {
			reportId = buffer.getLong();
			reportType = buffer.get();
			reportLevel = buffer.get();
			reportValue = buffer.getInt();
			reportCode = buffer.getShort();
			reportFlag = buffer.get();
		} catch (BufferUnderflowException ex) {
		}
	}
	
}
