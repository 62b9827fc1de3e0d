/*
 * Decodes a reply holding one MsgDetail and leaves all of the reading to it.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class MsgDetailRsp implements Serializable {
    public MsgDetail detail = new MsgDetail();
    
    public void read(ByteBuffer bb)
    {
        detail.read(bb);
    }
}
