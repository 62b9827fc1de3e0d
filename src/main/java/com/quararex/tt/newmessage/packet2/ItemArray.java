/*
 * Serializes a short count followed by fixed-size pairs. size derives its result from count, while
 * write walks items and skips null entries.
 */
package com.quararex.tt.newmessage.packet2;

import java.nio.ByteBuffer;

public class ItemArray {
    public short count;
    public ShortLongPair[] items;
    
    /**
     * count must equal the number of non-null entries in items for this result to match what write
     * puts out.
     */
    public int size()
    {
        if (items == null)
            return 2;
        else
            return (2 + count * ShortLongPair.getSize());
    }
    
    public void write(ByteBuffer bb)
    {
        bb.putShort(count);
        if (items != null)
        {
            for (ShortLongPair pair : items)
            {
               if (pair != null)
                   pair.writeTo(bb);
            }
        }
       
    }
}
