/*
 * Encodes a setting request: a header with userId uin, then type, uin and three int values.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class FriendSettingRequest {

	public int type;
	public long uin;
	public int value1;
	public int value2;
	public int value3;

	public FriendSettingRequest() {
	}


	/**
	 * 64 is the 24 body bytes below plus 40.
	 */
	public int getSize() {
		return 64;
	}

	public void encode(ByteBuffer buf) {
		PacketHeader hdr = new PacketHeader();
		hdr.size = getSize();
		hdr.subCommand = 0x30;
		hdr.command = 0x1042;
		hdr.userId = uin;
		hdr.encode(buf);

		// 请求体
		buf.putInt(type);
		buf.putLong(uin);
		buf.putInt(value1);
		buf.putInt(value2);
		buf.putInt(value3);
	}
}
