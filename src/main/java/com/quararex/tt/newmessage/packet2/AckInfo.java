/*
 * Decodes a 12-byte record from a ByteBuffer: an 8-byte id followed by a 4-byte count, read in
 * that order.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class AckInfo
        implements Serializable
{

    public AckInfo()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        count = buffer.getInt();
    }

    public long id;
    public int count;
}
