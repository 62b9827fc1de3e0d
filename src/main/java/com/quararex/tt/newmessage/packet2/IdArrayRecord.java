/*
 * Decodes three 8-byte ids, a 4-byte count and a 2-byte size, then size 8-byte ids. Size is
 * clamped to 0..MAX_IDS before the array is allocated.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class IdArrayRecord
    implements Serializable
{

    public IdArrayRecord()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        ownerId = buffer.getLong();
        groupId = buffer.getLong();
        count = buffer.getInt();
        size = buffer.getShort();
        if(size > MAX_IDS)
            size = MAX_IDS;
        if(size < 0)
            size = 0;
        ids = new long[size];
        int i = 0;
        while(i < size) 
        {
            ids[i] = buffer.getLong();
            i++;
        }
    }

    public static short MAX_IDS = 128;
    public long id;
    public long ownerId;
    public long groupId;
    public int count;
    public short size;
    public long ids[];

}
