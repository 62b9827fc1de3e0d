/*
 * Decodes 28 bytes in order: timestamp 8, type 4, seqId 8 and extra 8.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class StatusRecord
        implements Serializable
{

    public StatusRecord()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        timestamp = buffer.getLong();
        type = buffer.getInt();
        seqId = buffer.getLong();
        extra = buffer.getLong();
    }

    public long timestamp;
    public int type;
    public long seqId;
    public long extra;
}
