/*
 * Encodes a packet with a raw byte payload: a PacketHeader with command 8220, then peerId, msgId,
 * dataCount and dataCount bytes taken from data.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class BytesPacket
        implements Serializable
{

    public BytesPacket()
    {
    }

    public int getSize()
    {
        // 60 is 40 plus the 20 fixed body bytes (peerId 8, msgId 8, dataCount 4), and each data
        // byte adds one, so 10 bytes give 70.
        return dataCount * 1 + 60;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8220;
        packetheader.userId = peerId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(peerId);
        buffer.putLong(msgId);
        buffer.putInt(dataCount);
        // Writes exactly dataCount bytes, so data must hold at least that many entries.
        for(int i = 0; i < dataCount; i++)
        {
            byte value = data[i];
            buffer.put(value);
        }

    }

    public long peerId;
    public long msgId;
    public int dataCount;
    public byte data[];
}
