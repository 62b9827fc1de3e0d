/*
 * Decodes a status reply as six fixed-width fields, groupId through status, for 36 bytes from the
 * current position.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupStatusReply implements Serializable {

	public long groupId;
	public int flags;
	public long ownerId;
	public long createTime;
	public int level;
	public int status;

	public void readFrom(ByteBuffer buffer) {
		groupId = buffer.getLong();
		flags = buffer.getInt();
		ownerId = buffer.getLong();
		createTime = buffer.getLong();
		level = buffer.getInt();
		status = buffer.getInt();
	}

}
