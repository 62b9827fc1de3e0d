/*
 * Encodes command 8243 with an 8-byte id followed by a MsgDetail payload. The header user id is
 * taken from the caller rather than from a field.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class NestedBlock
{

    public NestedBlock()
    {
    }

    public int getSize()
    {
        // 48 is 40 plus the 8-byte id. payload must be set before getSize or writeTo is called.
        return 48 + payload.size();
    }

    public void writeTo(long userId, ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.size = getSize();
        packetheader.userId = userId;
        packetheader.command = 8243;
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(id);
        payload.write(buffer);
    }

    public long id;
    public MsgDetail payload;
}
