/*
 * Decodes a page of friend locations: a fixed head, then count entries read one by one into an
 * array sized for the largest page.
 */
package com.quararex.tt.friendmsg.packet;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class FriendLocationResponse implements Serializable {

	public long userId;
	public int total;
	public int pageIndex;
	public int pageSize;
	public int count; // < actual friend entry count
	int maxCount = 3952 / FriendLocationEntry.getSize();
	public FriendLocationEntry[] entries = new FriendLocationEntry[maxCount];

	public void decode(ByteBuffer buf) {
		userId = buf.getLong();
		total = buf.getInt();
		pageIndex = buf.getInt();
		pageSize = buf.getInt();
		count = buf.getInt();

		// maxCount is 3952 / 49 = 80, so a count outside 0 to 80 decodes as an empty page and
		// leaves the rest of the buffer unread.
		if (count < 0 || count > maxCount)
			count = 0;

		for (int i = 0; i < count; i++) {
			entries[i] = new FriendLocationEntry();
			entries[i].decode(buf);
		}
	}

}
