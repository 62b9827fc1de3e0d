package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * The answer to a blacklisting (opType 1) or its release (opType 4): the result (0 done) and the
 * user.
 */
public class BlackRsp implements Serializable {
	public int opType;
	public int result;
	public long uin;

	public void decode(ByteBuffer buf) {
		opType = buf.getInt();
		result = buf.getInt();
		uin = buf.getLong();
	}
}
