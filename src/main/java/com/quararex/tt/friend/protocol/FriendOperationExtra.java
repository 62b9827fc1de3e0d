package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

// 便签 (title/content)

public class FriendOperationExtra implements Serializable {
	public String title;
	public String content;

	public void decode(ByteBuffer buf) {
		title = PacketStrings.readString(buf);
		content = PacketStrings.readString(buf);
	}
}
