package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class AckInfo2 implements Serializable {
    public int code;
    public long seq;
    /**
     * Fixed 12 bytes: an int code, then a long seq.
     */
    public void read(ByteBuffer bb)
    {
        code = bb.getInt();
        seq = bb.getLong();
    }
}
