/*
 * Decodes a 33-byte event: long, int, long, int, one byte and long, in field order. A short buffer
 * throws BufferUnderflowException partway, leaving the earlier fields already set.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SessionEvent implements Serializable {
	public SessionEvent() {
	}
	
	public long id;
	public int type;
	public long userId;
	public int status;
	public byte flag;
	public long time;
	
	public void read(ByteBuffer bb){
	    id = bb.getLong();
	    type = bb.getInt();
	    userId = bb.getLong();
	    status = bb.getInt();
	    flag = bb.get();
	    time = bb.getLong();
	}
}
