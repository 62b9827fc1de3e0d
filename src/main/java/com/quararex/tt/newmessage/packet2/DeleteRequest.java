/*
 * Encodes a 52-byte request under command 8256. The header carries userId, with version placed in
 * checksumB, and the body holds userId and count.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class DeleteRequest
        implements Serializable
{

    public DeleteRequest()
    {
    }

    public int getSize()
    {
        // 40 plus the 12 body bytes: userId 8 and count 4.
        return 52;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8256;
        packetheader.userId = userId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.checksumB = version;
        packetheader.encode(buffer);
        buffer.putLong(userId);
        buffer.putInt(count);
    }

    public long userId;
    public int count;
    public int version;
}
