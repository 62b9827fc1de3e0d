/*
 * Encodes and decodes a tagged value: one type byte, then a payload whose form getValueType picks
 * from that tag. getSize, writeTo and readFrom all switch on the same result, so the reported size
 * matches what writeTo emits and readFrom consumes.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

public class TypedValue2
{

    public TypedValue2()
    {
    }

    public int getSize()
    {
        // Starts at 1 for the type byte, and each case adds the payload width. Tag 2 maps to a
        // single byte and gives 2; tag 1 with a 5-byte string gives 1 + 5 + 1 + 2 = 9.
        int i = 1;
        switch(getValueType())
        {
        case 1: // '\001'
            i = 2;
            break;

        case 2: // '\002'
            i = 3;
            break;

        case 3: // '\003'
            i = 5;
            break;

        case 4: // '\004'
            i = 9;
            break;

        case 5: // '\005'
            // getBytes() uses the platform default charset, and stringValue must be non-null
            // whenever the tag selects a string.
            i = 1 + (stringValue.getBytes().length + 1 + 2);
            break;

        default:
            break;
        }
        return i;
    }

    public void writeTo(ByteBuffer buffer)
    {
        // The tag is written even when getValueType returns 0, so an unrecognised tag encodes as a
        // single byte.
        buffer.put(type);
        switch(getValueType())
        {
        case 1: // '\001'
            buffer.put(byteValue);
            break;

        case 2: // '\002'
            buffer.putShort(shortValue);
            break;

        case 3: // '\003'
            buffer.putInt(intValue);
            break;

        case 4: // '\004'
            buffer.putLong(longValue);
            break;

        case 5: // '\005'
            PacketStrings.writeString(buffer, stringValue);
            break;

        default:
            break;
        }
    }

    // Maps the type tag to the encoding of the value: 5 = string, 1 = single byte, 0 = none
    byte getValueType()
    {
        int i;
        switch(type)
        {
        case 1: // '\001'
            i = 5;
            break;

        case 2: // '\002'
            i = 1;
            break;

        default:
            i = 0;
            break;
        }
        return (byte)i;
    }

    public void readFrom(ByteBuffer buffer)
    {
        // The tag is read first because getValueType depends on it. For an unrecognised tag
        // nothing more is read, and the value fields keep their earlier contents.
        type = buffer.get();
        switch(getValueType())
        {
        case 1: // '\001'
            byteValue = buffer.get();
            break;

        case 2: // '\002'
            shortValue = buffer.getShort();
            break;

        case 3: // '\003'
            intValue = buffer.getInt();
            break;

        case 4: // '\004'
            longValue = buffer.getLong();
            break;

        case 5: // '\005'
            stringValue = PacketStrings.readString(buffer);
            break;

        default:
            break;
        }
    }

    public byte type;
    public byte byteValue;
    public short shortValue;
    public int intValue;
    public long longValue;
    public String stringValue;
}
