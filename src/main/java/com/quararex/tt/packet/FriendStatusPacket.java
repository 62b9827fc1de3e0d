/*
 * Decodes an online-friend list: a status byte, a 4-byte count, and up to 330 twelve-byte
 * FriendStatus entries. If the data runs out partway, friendCount is cut back to the entries that
 * were read in full.
 */
package com.quararex.tt.packet;

import com.quararex.tt.util.AppLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FriendStatusPacket {
	public int status;
	public int friendCount;
	/**
	 * 3963 / 12 = 330 slots.
	 */
	public int maxItems =  3963 / FriendStatus.getEntrySize();
	public FriendStatus[] friends = new FriendStatus[maxItems];
	
	public void decode(ByteBuffer buffer)
	{
		// Declared outside the try so the catch can see how many entries were read.
		int i = 0;
		try {
			status = buffer.get();
			friendCount = buffer.getInt();
			if (friendCount > friends.length) {
				friendCount = friends.length;
			}
			for(; i < friendCount; i++)
			{				
				friends[i] = new FriendStatus();
				friends[i].userId = buffer.getLong();
				friends[i].status = buffer.get();
				friends[i].option = buffer.get();
				friends[i].protocolVersion = buffer.getShort();
				AppLogger.debug("LoginPacket", "DecodePacket uUsrId:" + friends[i].userId  
				    + " uStatus:" + friends[i].status + " uOption:" + friends[i].option
					+ " uProtocolVer:" + friends[i].protocolVersion);
			}
		} catch (BufferUnderflowException ex) {
			// friends[i] may be partly filled, but setting the count to i leaves it out.
			friendCount = i;
			AppLogger.error("FriendStatusPacket", "GetOnLinFriendRsp");
		} 	
	}
}
