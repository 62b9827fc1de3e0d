/*
 * Decodes 36 bytes of session counters and times: one int followed by four longs, in declaration
 * order.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SessionStats implements Serializable {
  
    public int count;
    public long createTime;
    public long updateTime;
    public long lastTime;
    public long expireTime;
    
    public void read(ByteBuffer bb)
    {
        count = bb.getInt();
        createTime = bb.getLong();
        updateTime = bb.getLong();
        lastTime = bb.getLong();
        expireTime = bb.getLong();
    }
}
