/*
 * Decodes a 28-byte acknowledgement: two longs, an int code and a long time, read in that order.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SessionAck implements Serializable {
   
    public long sessionId;
    public long peerId;
    public int code;
    public long time;
    
    public void read(ByteBuffer bb)
    {
        sessionId = bb.getLong();
        peerId = bb.getLong();
        code = bb.getInt();
        time = bb.getLong();
    }
}
