/*
 * Decodes a 32-byte page header (timestamp, type, seqId, flags, extra, itemCount), then up to 40
 * ItemEntry records read in sequence.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ItemPage
        implements Serializable
{

    public ItemPage()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        timestamp = buffer.getLong();
        type = buffer.getInt();
        seqId = buffer.getLong();
        flags = buffer.getInt();
        extra = buffer.getInt();
        itemCount = buffer.getInt();
        // Caps itemCount to 0..40 before allocating. A wire value of 100 reads only 40 entries and
        // leaves any further bytes unread.
        if(itemCount > 40)
            itemCount = 40;
        if(itemCount < 0)
            itemCount = 0;
        items = new ItemEntry[itemCount];
        int i = 0;
        while(i < itemCount) 
        {
            items[i] = new ItemEntry();
            items[i].readFrom(buffer);
            i++;
        }
    }

    public long timestamp;
    public int type;
    public long seqId;
    public int flags;
    public int extra;
    public int itemCount;
    public ItemEntry items[];
}
