/*
 * Decodes a 4-byte session id and an unsigned 2-byte port, followed by an optional message string.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class ServerInfoPacket {
	public int sessionId;
	public int port;
	public String message;
	
	public int getSize() {
		return 48;
	}
	
	public void decode(ByteBuffer buffer) {
		sessionId = buffer.getInt();
		// Masking maps a raw short of -1 to port 65535.
		port = buffer.getShort() & 0xFFFF;
		
		// This compares total capacity, not remaining bytes, against 48.
		if (buffer.capacity() > getSize()) {
			message = PacketStrings.readShortString(buffer);
		}
	}
}
