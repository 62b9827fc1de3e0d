package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// 交友登录响应 (result/sndaId/道具信息列表)

public class FriendInfoRsp implements Serializable {
	public int result;
	public long sndaId;
	public List propsInfoList = new ArrayList();

	public void decode(ByteBuffer buf) {
		result = buf.getInt();
		if (result == 1) {
			sndaId = buf.getLong();
			if (buf.hasRemaining()) {
				FriendSearchResponse props = new FriendSearchResponse();
				props.decode(buf);
				if (props.items != null)
					propsInfoList.add(props);
			}
		}
	}
}
