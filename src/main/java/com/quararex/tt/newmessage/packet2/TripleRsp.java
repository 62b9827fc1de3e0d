/*
 * Decodes three longs in order: session id, user id and time.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class TripleRsp implements Serializable {
    public long sessionId;
    public long userId;
    public long time;
    
    public void read(ByteBuffer bb)
    {
        sessionId = bb.getLong();
        userId = bb.getLong();
        time = bb.getLong();
    }
}
