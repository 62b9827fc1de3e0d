/*
 * Encodes a 53-byte request under command 4169 carrying userId, a state byte and a 4-byte value.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class PresenceRequest
{

    public PresenceRequest()
    {
    }

    public int getSize()
    {
        // 40 plus the 13 body bytes: userId 8, state 1 and value 4.
        return 53;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.size = getSize();
        packetheader.command = 4169;
        packetheader.userId = userId;
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(userId);
        buffer.put(state);
        buffer.putInt(value);
    }

    public long userId;
    public byte state;
    public int value;
}
