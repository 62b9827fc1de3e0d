/*
 * Encodes command 8222 with peerId, sessionId, msgId and itemCount, then writes each TypedValue2
 * in items. The packet size is the sum of the items' own getSize results.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class ItemListPacket
    implements Serializable
{

    public ItemListPacket()
    {
    }

    public int getSize()
    {
        // 68 is 40 plus the 28 fixed body bytes (three longs and an int). For example, two items
        // of 2 and 9 bytes give 79.
        int i = 0;
        for(int j = 0; j < itemCount; j++)
            i += items[j].getSize();

        return i + 68;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8222;
        packetheader.userId = peerId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(peerId);
        buffer.putLong(sessionId);
        buffer.putLong(msgId);
        buffer.putInt(itemCount);
        // items must hold itemCount non-null entries, both here and in getSize.
        for(int i = 0; i < itemCount; i++)
        {
            TypedValue2 typedvalue2 = items[i];
            typedvalue2.writeTo(buffer);
        }

    }

    public long peerId;
    public long sessionId;
    public long msgId;
    public int itemCount;
    public TypedValue2 items[];
}
