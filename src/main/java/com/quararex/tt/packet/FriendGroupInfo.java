/*
 * Decodes a friend group: an 8-byte id, three signed bytes and a 4-byte count. Up to 128 contact
 * entries follow, 11 bytes each. A buffer underflow stops decoding silently.
 */
package com.quararex.tt.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FriendGroupInfo {
	
	public long groupId;
	public int groupType;
	public int groupFlags;
	public int groupLevel;
	public int entryCount;
	/**
	 * Fixed capacity, which caps how many entries decode keeps.
	 */
	public ContactEntry[] entries = new ContactEntry[128];
	
	public void decode(ByteBuffer buffer) {
		try {
			groupId = buffer.getLong();
			groupType = buffer.get();
			groupFlags = buffer.get();
			groupLevel = buffer.get();
			entryCount = buffer.getInt();
			// A count of 300 is cut to 128; a negative count skips the loop.
			if (entryCount > entries.length) {
				entryCount = entries.length;
			}
			
			for (int i = 0; i < entryCount; i++) {
				entries[i] = new ContactEntry();
				entries[i].userId = buffer.getLong();
				entries[i].entryType = buffer.get();
				entries[i].entryValue = buffer.getShort();
			}
		} catch (BufferUnderflowException ex) {
		}
	}
	
}
