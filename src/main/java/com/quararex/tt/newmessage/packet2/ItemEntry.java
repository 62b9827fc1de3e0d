/*
 * Decodes an id and a count, then count TypedValue2 entries read one after another from the same
 * buffer.
 */
package com.quararex.tt.newmessage.packet2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ItemEntry
{

    public ItemEntry()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        count = buffer.getInt();
        // Each TypedValue2 takes at least its one type byte, so a count above the remaining bytes
        // cannot be satisfied. Such a count, or a negative one, is rejected before the array is
        // allocated.
        if(count < 0 || count > buffer.remaining())
            throw new BufferUnderflowException();
        entries = new TypedValue2[count];
        for(int i = 0; i < count; i++)
        {
            entries[i] = new TypedValue2();
            entries[i].readFrom(buffer);
        }

    }

    public long id;
    public int count;
    public TypedValue2 entries[];
}
