/*
 * Decodes a 9-byte reply, a long user id followed by one flag byte, read in that order.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class FlagRsp implements Serializable {
    
    public long userId;
    public byte flag;
    
    public void read(ByteBuffer bb)
    {
        userId = bb.getLong();
        flag = bb.get();
    }
}
