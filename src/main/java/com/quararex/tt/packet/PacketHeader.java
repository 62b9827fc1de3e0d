package com.quararex.tt.packet;

import com.quararex.tt.service.NetWork;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Common packet header used by the TT protocol.
 * It is written at the start of outgoing packets and read from
 * incoming ones.
 */
public class PacketHeader {

	// Total packet size in bytes (including this header)
	public int size;
	// Command identifier specifying the type of this packet
	public int command;
	// User ID associated with this packet
	public long userId;
	public long seqNo;
	public int headerFlags;
	public short reserved;
	// Sub-command / version field
	public short subCommand;
	public int checksumA;
	public int checksumB;
	// Protocol version used by this client
	public int protocolVersion = NetWork.mProtocolVersion;
	
	/**
	 * Encodes this header into the given ByteBuffer.
	 *
	 * @param buffer the buffer to write the header data into
	 */
	public void encode(ByteBuffer buffer) {
		// The layout is 40 bytes: size 4, command 2, version 2, userId 8, seqNo 8, flags 4,
		// reserved 2, subCommand 2, then two 4-byte checksums.
		buffer.putInt(size);
		// Only the low 16 bits of command and protocolVersion are sent.
		buffer.putShort((short) command);
		buffer.putShort((short) protocolVersion);
		buffer.putLong(userId);
		buffer.putLong(seqNo);
		buffer.putInt(headerFlags);
		buffer.putShort(reserved);
		buffer.putShort(subCommand);
		buffer.putInt(checksumA);
		buffer.putInt(checksumB);
	}
	
	/**
	 * Decodes a header from the given ByteBuffer.
	 * Switches the buffer byte order to LITTLE_ENDIAN during decoding,
	 * then restores it to BIG_ENDIAN when complete.
	 *
	 * @param buffer the buffer to read the header data from
	 */
	public void decode(ByteBuffer buffer) {
		try {
			if (buffer.remaining() < 40) {
				throw new BufferUnderflowException();
			}
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			size = buffer.getInt();
			// Masked so it reads back unsigned, 0 to 65535. protocolVersion below stays signed.
			command = buffer.getShort() & 0xFFFF;
			protocolVersion = buffer.getShort();
			userId = buffer.getLong();
			seqNo = buffer.getLong();
			headerFlags = buffer.getInt();
			reserved = buffer.getShort();
			subCommand = buffer.getShort();
			checksumA = buffer.getInt();
			checksumB = buffer.getInt();
			// A short buffer is rejected before the switch, so this always runs.
			buffer.order(ByteOrder.BIG_ENDIAN);
		} catch (BufferUnderflowException ex) {
			// Buffer underflow - incomplete header data, ignored; the header keeps its defaults
			// and the buffer its byte order
		}
	}
	
}
