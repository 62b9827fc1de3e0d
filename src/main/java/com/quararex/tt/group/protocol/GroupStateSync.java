/*
 * Decodes a group state record of groupId, flags, version and updateTime, read in that order as 8,
 * 4, 8 and 8 bytes.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupStateSync implements Serializable {

	public long groupId;
	public int flags;
	public long version;
	public long updateTime;
	

	public void readFrom(ByteBuffer buffer)
	{
		groupId = buffer.getLong();
		flags = buffer.getInt();
		version = buffer.getLong();
		updateTime = buffer.getLong();
	}
}
