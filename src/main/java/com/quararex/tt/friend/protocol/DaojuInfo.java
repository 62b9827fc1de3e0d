package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

// 道具信息 (type/title/content)

public class DaojuInfo implements Serializable {
	public int type;
	public String title;
	public String content;

	public void decode(ByteBuffer buf) {
		type = buf.getInt();
		title = PacketStrings.readString(buf);
		content = PacketStrings.readString(buf);
	}
}
