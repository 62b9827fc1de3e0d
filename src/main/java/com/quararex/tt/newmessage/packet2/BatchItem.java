/*
 * Decodes a 12-byte item, as read in sequence by BatchInfo: an 8-byte id, then a 4-byte version.
 */
package com.quararex.tt.newmessage.packet2;

import java.nio.ByteBuffer;

public class BatchItem
{

    public BatchItem()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        version = buffer.getInt();
    }

    public long id;
    public int version;
}
