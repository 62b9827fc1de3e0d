package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ReportBlackUserRsp implements Serializable {
    public int result;
    public long userId;
    /**
     * Fixed 12 bytes: an int result, then the reported user's long id.
     */
    public void read(ByteBuffer bb)
    {
        result = bb.getInt();
        userId = bb.getLong();
    }
}
