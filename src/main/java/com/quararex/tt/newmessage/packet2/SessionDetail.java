/*
 * Decodes a session record whose MsgBody sits between type and timestamp. If MsgBody.read rejects
 * the length, it throws before timestamp is read.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SessionDetail implements Serializable {
    public long sessionId;
    public int type;
    public MsgBody body = new MsgBody();
    public long timestamp;
    
    public void read(ByteBuffer bb)
    {
        sessionId = bb.getLong();
        type = bb.getInt();
        body.read(bb);
        timestamp = bb.getLong();
    }
}
