/*
 * Serializable holder for one call's status; the fixed entry size of 24 sets
 * CallStatusListPacket's capacity.
 */
package com.quararex.tt.packet;

import java.io.Serializable;

public class CallStatus implements Serializable {
	public long userId = 0;
	public int callStatus = 0;
	public int callType = 0;
	public int callFlags = 0;

	public static int getEntrySize()
	{
		return 24;
	}
}
