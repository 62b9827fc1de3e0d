/*
 * Decodes result, seqId, timestamp, flags and count (28 bytes), then count MsgDetail entries read
 * in sequence.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SearchResult
    implements Serializable
{

    public SearchResult()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        result = buffer.getInt();
        seqId = buffer.getLong();
        timestamp = buffer.getLong();
        flags = buffer.getInt();
        count = buffer.getInt();
        // Rejects a negative count, or one above the remaining byte count, before allocating. This
        // bounds the array by the buffer's size.
        if(count < 0 || count > buffer.remaining())
            throw new BufferUnderflowException();
        items = new MsgDetail[count];
        for(int i = 0; i < count; i++)
        {
            items[i] = new MsgDetail();
            items[i].read(buffer);
        }

    }

    public int result;
    public long seqId;
    public long timestamp;
    public int flags;
    public int count;
    public MsgDetail items[];
}
