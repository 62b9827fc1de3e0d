/*
 * Encodes a 52-byte request under command 8195 with a body of userId and a 4-byte flags value.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class SimpleRequest
    implements Serializable
{

    public SimpleRequest()
    {
    }

    public int getSize()
    {
        // 40 plus userId 8 and flags 4.
        return 52;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8195;
        packetheader.userId = userId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(userId);
        buffer.putInt(flags);
    }

    public long userId;
    public int flags;
}
