/*
 * Encodes a 72-byte request under command 8241. version goes into the header's checksumB, and the
 * body is userId, peerId, msgId and timestamp.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class ReadReceiptRequest
        implements Serializable
{

    public ReadReceiptRequest()
    {
    }

    public int getSize()
    {
        // 40 plus four 8-byte fields.
        return 72;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8241;
        packetheader.userId = userId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.checksumB = version;
        packetheader.encode(buffer);
        buffer.putLong(userId);
        buffer.putLong(peerId);
        buffer.putLong(msgId);
        buffer.putLong(timestamp);
    }

    public long userId;
    public long peerId;
    public long msgId;
    public long timestamp;
    public int version;
}
