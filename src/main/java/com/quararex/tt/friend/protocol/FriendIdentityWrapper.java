/*
 * Holds one FriendIdentity created up front and decodes straight into it.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友身份包装 (FriendIdentity)

public class FriendIdentityWrapper implements Serializable {
	public FriendIdentity identity;   // 好友身份信息

	public FriendIdentityWrapper() {
		// Created here so decode never finds it null.
		identity = new FriendIdentity();
	}


	public void decode(ByteBuffer buf) {
		identity.decode(buf);
	}
}
