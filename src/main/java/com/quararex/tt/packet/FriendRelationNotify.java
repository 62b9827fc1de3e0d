/*
 * Decodes a friend-relation notice: a type byte, a 4-byte count, that many 12-byte friend entries,
 * then an 8-byte timestamp. A buffer underflow ends decoding silently, and fields not reached keep
 * their earlier values.
 */
package com.quararex.tt.packet;

import com.quararex.tt.util.AppLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FriendRelationNotify {

    public int relationType;
    public int friendCount;
    public int maxFriends;

    public long timestamp;

    {
	// Instance initializers run in text order before the constructor body; 3963 / 12 gives 330
	// slots.
	this.maxFriends = 3963/FriendEntry.getEntrySize();
	this.friends = new FriendEntry[this.maxFriends]; 
    }

    /**
     * This field has no initializer of its own, so the array set in the block above is not
     * overwritten.
     */
    public FriendEntry[] friends;

    public void decode(ByteBuffer buffer)  {
	try {
	    this.relationType = buffer.get();
	    this.friendCount = buffer.getInt();
	    AppLogger.debug("FriendRelationNty", "uFriNum " + friendCount);
	    // A count above 330 is cut to 330, so the loop stays within the array.
	    if (this.friendCount > friends.length) {
		this.friendCount = friends.length;
	    }
	    for(int i = 0; i < this.friendCount; i++)
	    {				
		friends[i] = new FriendEntry();
		friends[i].userId = buffer.getLong();
		friends[i].entryType = buffer.get();
		friends[i].entryOption = buffer.get();
		friends[i].entryVersion = buffer.getShort();

		AppLogger.debug("LoginPacket", "m_uUsrId " + friends[i].userId  + "m_uOpt" + friends[i].entryType 
			+ " m_uOption "+ friends[i].entryOption +"m_uProtocolVer" + friends[i].entryVersion);
	    }
	    // The timestamp comes after the last entry, so it is read only if every entry decoded.
	    timestamp = buffer.getLong();
	} catch (BufferUnderflowException ex) {
	} 

    }
}
