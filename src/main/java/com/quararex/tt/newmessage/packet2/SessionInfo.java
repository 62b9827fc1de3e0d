/*
 * Decodes a session record laid out like SessionDetail without the type int: sessionId, a MsgBody,
 * then timestamp.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SessionInfo implements Serializable {
    
    public long sessionId;
    public long timestamp;
    public MsgBody body = new MsgBody();
    
    public SessionInfo()
    {
        
    }
    
    public void read(ByteBuffer bb)
    {
        sessionId = bb.getLong();
        body.read(bb);
        timestamp = bb.getLong();
    }
}
