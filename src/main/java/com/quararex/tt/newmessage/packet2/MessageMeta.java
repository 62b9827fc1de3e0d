/*
 * Decodes an 8-byte id, three single bytes (kind, flagA, flagB) and then a string via
 * PacketStrings.readString, in that fixed order.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class MessageMeta
        implements Serializable
{

    public MessageMeta()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        kind = buffer.get();
        flagA = buffer.get();
        flagB = buffer.get();
        text = PacketStrings.readString(buffer);
    }

    public long id;
    public byte kind;
    public byte flagA;
    public byte flagB;
    public String text;
}
