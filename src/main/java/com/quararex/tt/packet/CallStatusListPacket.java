/*
 * Decodes a little-endian call-status list: a 4-byte count followed by one entry per call. Each
 * entry holds an 8-byte user id and three 4-byte ints, and is stored in a fixed array. A buffer
 * underflow ends decoding silently.
 */
package com.quararex.tt.packet;

import com.quararex.tt.util.AppLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CallStatusListPacket {

	public int callCount;
	/**
	 * With an entry size of 24 this gives 3963 / 24 = 165 slots.
	 */
	public int maxCount =  3963 / CallStatus.getEntrySize();
	public CallStatus[] callStatuses = new CallStatus[maxCount]; 

	public void decode(ByteBuffer buffer)
	{
		// This order stays set on the caller's buffer after decode returns.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			callCount = buffer.getInt();
			AppLogger.debug("TalkPacket", "DecodePacket  uCallNum:" + callCount);
			// A count of 200 is cut to 165, so the array is never overrun; a negative count skips
			// the loop.
			if (callCount > callStatuses.length) {
				callCount = callStatuses.length;
			}
			for (int i = 0; i < callCount; i++) {
				callStatuses[i] = new CallStatus();
				callStatuses[i].userId = buffer.getLong(); 
			
				callStatuses[i].callStatus = buffer.getInt();			
				callStatuses[i].callType = buffer.getInt();							
				callStatuses[i].callFlags = buffer.getInt();	
				AppLogger.debug("TalkPacket", "DecodePacket  m_uUsrId:" + callStatuses[i].userId + "m_uCallStatus:" + callStatuses[i].callStatus);
			}
		} catch (BufferUnderflowException ex) {} 
		
	}

}
