/*
 * Encodes a 68-byte request under command 8203. Unlike the fixed 48 used by the other requests
 * here, the sub-command is passed in by the caller.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class TimedRequest
{

    public TimedRequest()
    {
    }

    public int getSize()
    {
        // 40 plus 28 body bytes: msgId 8, userId 8 and three ints 12.
        return 68;
    }

    public void writeTo(ByteBuffer buffer, short subCommand)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8203;
        packetheader.userId = userId;
        packetheader.size = getSize();
        packetheader.subCommand = subCommand;
        packetheader.encode(buffer);
        buffer.putLong(msgId);
        buffer.putLong(userId);
        buffer.putInt(type);
        buffer.putInt(flags);
        buffer.putInt(extra);
    }

    public long msgId;
    public long userId;
    public int type;
    public int flags;
    public int extra;
}
