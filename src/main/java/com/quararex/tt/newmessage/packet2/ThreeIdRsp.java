/*
 * Decodes 28 bytes: three longs, then an int type, in that order.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ThreeIdRsp implements Serializable {
    
    public long userId;
    public long peerId;
    public long time;
    public int type;
    
    public void read(ByteBuffer bb)
    {
        userId =bb.getLong();
        peerId = bb.getLong();
        time = bb.getLong();
        type = bb.getInt();
    }
}
