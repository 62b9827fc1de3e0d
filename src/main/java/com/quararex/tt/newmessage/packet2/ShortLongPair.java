/*
 * Encodes a 2-byte code, then an 8-byte id. The static getSize returns their fixed total of 10.
 */
package com.quararex.tt.newmessage.packet2;

import java.nio.ByteBuffer;

public class ShortLongPair
{

    public ShortLongPair()
    {
    }

    public static int getSize()
    {
        return 10;
    }

    public void writeTo(ByteBuffer buffer)
    {
        buffer.putShort(code);
        buffer.putLong(id);
    }

    public short code;
    public long id;
}
