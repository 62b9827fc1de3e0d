/*
 * Encodes a 65-byte request under command 3102 with a body of type, subType, userId, flag and
 * timestamp, in that order.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class RecordRequest
{

    public RecordRequest()
    {
    }

    public int getSize()
    {
        // 40 plus 25 body bytes: two ints 8, userId 8, flag 1 and timestamp 8.
        return 65;
    }

    public void writeTo(ByteBuffer buffer)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.size = getSize();
        packetheader.command = 3102;
        packetheader.userId = userId;
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putInt(type);
        buffer.putInt(subType);
        buffer.putLong(userId);
        buffer.put(flag);
        buffer.putLong(timestamp);
    }

    public int type;
    public int subType;
    public long userId;
    public byte flag;
    public long timestamp;
}
