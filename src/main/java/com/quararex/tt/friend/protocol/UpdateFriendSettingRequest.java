/*
 * Encodes a setting update: a header whose userId comes from MessageInterface.getSelfImid(), then
 * type, flag, uin, timestamp and value.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class UpdateFriendSettingRequest {

	public int type;
	public int flag;
	public long uin;
	public long timestamp;
	public int value;

	public UpdateFriendSettingRequest() {
	}


	/**
	 * 68 is the 28 body bytes below plus 40.
	 */
	public int getSize() {
		return 68;
	}

	public void encode(ByteBuffer buf) {
		PacketHeader hdr = new PacketHeader();
		hdr.size = getSize();
		hdr.subCommand = 0x30;
		hdr.command = 0x1040;

		// The header's userId carries getSelfImid(), not uin.
		hdr.userId = MessageInterface.getSelfImid();

		hdr.encode(buf);

		// 请求体
		buf.putInt(type);
		buf.putInt(flag);
		buf.putLong(uin);
		buf.putLong(timestamp);
		buf.putInt(value);
	}
}
