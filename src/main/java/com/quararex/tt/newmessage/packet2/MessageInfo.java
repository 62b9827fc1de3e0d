/*
 * Decodes a message summary: 22 fixed bytes (id 8, kind 1, type 4, flag 1, timestamp 8), then a
 * string read with PacketStrings.readShortString.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class MessageInfo
        implements Serializable
{

    public MessageInfo()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        kind = buffer.get();
        type = buffer.getInt();
        flag = buffer.get();
        timestamp = buffer.getLong();
        text = PacketStrings.readShortString(buffer);
    }

    public long id;
    public byte kind;
    public int type;
    public byte flag;
    public long timestamp;
    public String text;
}
