/*
 * Decodes a list reply: a fixed header, then count entries, each parsed by GroupBaseStruct.read.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupListReply implements Serializable {
	public long groupId;
	public int flags;
	public long version;
	public int count;
	public GroupBaseStruct[] items = new GroupBaseStruct[64];

	public void readFrom(ByteBuffer buffer) {
		groupId = buffer.getLong();
		flags = buffer.getInt();
		version = buffer.getLong();
		count = buffer.getInt();
		// Checks count against the remaining bytes as if each entry took one byte, which caps the
		// array size.
		if (count < 0 || count > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		// The array only grows. Slots past count keep earlier objects, so iterate up to count, not
		// items.length.
		if (count > items.length) {
			items = new GroupBaseStruct[count];
		}

		for (int i = 0; i < count; i++) {
			items[i] = new GroupBaseStruct();
			items[i].read(buffer);
		}

	}

}
