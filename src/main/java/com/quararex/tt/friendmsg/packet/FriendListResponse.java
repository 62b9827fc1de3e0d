package com.quararex.tt.friendmsg.packet;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class FriendListResponse implements Serializable {

	public int status;
	public long timestamp;
	public int total;
	public int pageIndex;
	public int pageSize;
	public int flag;
	public int count; // < actual friend entry count
	/**
	 * Capacity bound: (4096 - 154) divided by the smallest entry, one with a null name, gives the
	 * most entries that could fit.
	 */
	int maxCount = (4096 - 154) / FriendEntry.getBaseSize();
	public FriendEntry[] friends = new FriendEntry[maxCount];

	public void decode(ByteBuffer buf) {
		status = buf.getInt();
		timestamp = buf.getLong();
		total = buf.getInt();
		pageIndex = buf.getInt();
		pageSize = buf.getInt();
		// flag is a single byte on the wire, not an int; reading it wider would shift every later
		// field.
		flag = buf.get();
		count = buf.getInt();

		// A count above capacity is treated as an empty list instead of overrunning friends;
		// negative counts skip the loop anyway.
		if (count > maxCount)
			count = 0;

		for (int i = 0; i < count; i++) {
			friends[i] = new FriendEntry();
			friends[i].decode(buf);
		}
	}

}
