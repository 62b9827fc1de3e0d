/*
 * Encodes command 8284 addressed in the header to peerId, with a body of userId, peerId, msgId,
 * kind, flags and timestamp.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class MultiFieldRequest
        implements Serializable
{

    public MultiFieldRequest()
    {
    }

    public int getSize()
    {
        // 40 plus 35 body bytes: three longs (24), kind 1, flags 2 and timestamp 8.
        return 75;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8284;
        packetheader.userId = peerId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(userId);
        buffer.putLong(peerId);
        buffer.putLong(msgId);
        buffer.put(kind);
        buffer.putShort(flags);
        buffer.putLong(timestamp);
    }

    public long userId;
    public long peerId;
    public long msgId;
    public byte kind;
    public short flags;
    public long timestamp;
}
