/*
 * Encodes up to MAX_IDS ids under command 8286, addressed in the header to groupId. writeTo trims
 * count before anything is written, so the header size and the number of ids written agree.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class IdListRequest
    implements Serializable
{

    public IdListRequest()
    {
    }

    public int getSize()
    {
        // 60 is 40 header bytes plus ownerId 8, groupId 8 and count 4, then 8 per id written
        // (at most MAX_IDS).
        return 60 + 8 * Math.min(count, MAX_IDS);
    }

    public void writeTo(ByteBuffer buffer)
    {
        // Clamping here, before getSize runs, keeps the header size and the body in step. For
        // example, count 40 becomes 32 and the size is 60 + 256 = 316. The field stays changed
        // after the call.
        if(count > MAX_IDS)
            count = MAX_IDS;
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8286;
        packetheader.userId = groupId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(ownerId);
        buffer.putLong(groupId);
        buffer.putInt(count);
        int i = 0;
        while(i < count) 
        {
            // Each of the first count entries must be non-null, because longValue() is called on
            // it.
            buffer.putLong(ids[i].longValue());
            i++;
        }
    }

    public static int MAX_IDS = 32;
    public long ownerId;
    public long groupId;
    public int count;
    public Long ids[];

}
