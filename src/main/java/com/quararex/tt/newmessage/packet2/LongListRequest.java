/*
 * Encodes command 8246 with ownerId, count and count ids, taken from an array preallocated with
 * LimitConfig.MAX_LIST_SIZE slots.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class LongListRequest
{

    public LongListRequest()
    {
        ids = new long[LimitConfig.MAX_LIST_SIZE];
    }

    public int getSize()
    {
        // 40 plus ownerId 8 and count 4, then 8 per id, so count 3 gives 76.
        return 52 + 8 * count;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.size = getSize();
        packetheader.command = 8246;
        packetheader.userId = ownerId;
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(ownerId);
        // Caps count to the same limit used to size ids in the constructor, so the loop below
        // stays inside the array.
        if(count > LimitConfig.MAX_LIST_SIZE)
            count = LimitConfig.MAX_LIST_SIZE;
        buffer.putInt(count);
        int i = 0;
        while(i < count) 
        {
            long id = ids[i];
            buffer.putLong(id);
            i++;
        }
    }

    public long ownerId;
    public int count;
    public long ids[];
}
