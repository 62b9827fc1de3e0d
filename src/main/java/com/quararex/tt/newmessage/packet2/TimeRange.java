/*
 * Decodes 20 bytes: a 4-byte result followed by 8-byte start and end values.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class TimeRange
        implements Serializable
{

    public TimeRange()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        result = buffer.getInt();
        start = buffer.getLong();
        end = buffer.getLong();
    }

    public int result;
    public long start;
    public long end;
}
