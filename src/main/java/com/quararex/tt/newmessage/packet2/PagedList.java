/*
 * Decodes lastSeq, flags, cursor and itemCount, then itemCount NamedValue records into an array
 * sized to that count.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PagedList
        implements Serializable
{

    public PagedList()
    {
        // Starts with a 16-slot array, which stays in place when a read has itemCount 0.
        maxCount = 16;
        items = new NamedValue[maxCount];
    }

    public void readFrom(ByteBuffer buffer)
    {
        lastSeq = buffer.getLong();
        flags = buffer.getInt();
        cursor = buffer.getLong();
        itemCount = buffer.getInt();
        // Each NamedValue needs at least its 4-byte index, so a count above the remaining bytes,
        // or a negative one, is rejected before any allocation.
        if(itemCount < 0 || itemCount > buffer.remaining())
            throw new BufferUnderflowException();
        if(itemCount != 0)
        {
            items = new NamedValue[itemCount];
            for(int i = 0; i < itemCount; i++)
            {
                items[i] = new NamedValue();
                items[i].readFrom(buffer);
            }

        }
    }

    public long lastSeq;
    public int flags;
    public long cursor;
    public int itemCount;
    final int maxCount;
    public NamedValue items[];
}
