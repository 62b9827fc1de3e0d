/*
 * Builds a fixed-size request: writeTo encodes a header sized by getSize, then a 9-byte body of
 * msgId and status; version travels only as the header's subCommand.
 */
package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class GetPicListReq {

	public long msgId;// uint64;
	public byte status;// uint8;

	public short version;

	/**
	 * 这里返回完整packet的长度
	 */
	public int getSize() {
		return 49;
	}

	public void writeTo(ByteBuffer out) {
		PacketHeader header = new PacketHeader();
		header.size = getSize();
		header.userId = msgId;
		header.command = 3098;// 0xc1a
		header.subCommand = version;
		header.encode(out);

		out.putLong(msgId);
		out.put(status);
	}
}
