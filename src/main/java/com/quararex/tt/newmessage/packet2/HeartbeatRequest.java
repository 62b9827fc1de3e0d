/*
 * Encodes a 56-byte request with command 0xe605 and sub-command 48, whose body is userId followed
 * by peerId.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class HeartbeatRequest
        implements Serializable
{

    public HeartbeatRequest()
    {
    }

    public int getSize()
    {
        // 40 plus the two 8-byte ids written after the header.
        return 56;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 0xe605;
        // The header's userId comes from MessageInterface.getSelfImid(), not from the userId
        // field.
        packetheader.userId = MessageInterface.getSelfImid();
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        // The body's first id is the userId field, which can differ from the id placed in the
        // header above.
        buffer.putLong(userId);
        buffer.putLong(peerId);
    }

    public long userId;
    public long peerId;
}
