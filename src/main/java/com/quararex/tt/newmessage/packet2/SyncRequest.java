/*
 * Encodes a 56-byte request under command 8282, addressed in the header to peerId, with a body of
 * userId then peerId.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class SyncRequest
    implements Serializable
{

    public SyncRequest()
    {
    }

    public int getSize()
    {
        // 40 plus two 8-byte ids.
        return 56;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8282;
        packetheader.userId = peerId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(userId);
        buffer.putLong(peerId);
    }

    public long userId;
    public long peerId;
}
