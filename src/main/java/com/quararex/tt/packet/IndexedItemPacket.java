package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class IndexedItemPacket {

	public long msgId;// uint64;
	public int kind;// uint8;
	public int flag;// uint8;

	public int count; // uint32

	public ContactEntry[] items = new ContactEntry[128]; // 最多支持128条

	public short version;// 用于将packet头的subcmd所保留

	/**
	 * 这里返回完整packet的长度
	 */
	public int getSize() {
		// Fixed 54 bytes plus 11 per item; 5 items give 109. Only the first 128 items are written.
		return Math.min(count, 128) * 11 + 54;
	}

	public void writeTo(ByteBuffer out) {

		if (count > 128) {
			count = 128;
		}

		PacketHeader header = new PacketHeader();
		header.size = getSize();
		header.userId = msgId;
		header.command = 3076;// 0xc04
		header.subCommand = version;
		header.encode(out);

		out.putLong(msgId);
		out.put((byte) kind);
		out.put((byte) flag);

		out.putInt(count);

		if (count > 128) {
			count = 128;
		}

		// Every item up to count must be non-null, since encode is called on it.
		for (int i = 0; i < count; ++i) {
			items[i].encode(out);
		}

	}

}
