/*
 * Decodes a 4-byte index, a name read with readShortString and a value read with readString, in
 * that order.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

public class NamedValue
{

    public NamedValue()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        index = buffer.getInt();
        name = PacketStrings.readShortString(buffer);
        value = PacketStrings.readString(buffer);
    }

    public int index;
    public String name;
    public String value;
}
