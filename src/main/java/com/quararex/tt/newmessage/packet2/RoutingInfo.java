/*
 * Decodes 13 bytes in order: an 8-byte sessionId, flags and status bytes, a 2-byte port and a
 * level byte.
 */
package com.quararex.tt.newmessage.packet2;

import java.nio.ByteBuffer;

public class RoutingInfo
{

    public RoutingInfo()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        sessionId = buffer.getLong();
        flags = buffer.get();
        status = buffer.get();
        port = buffer.getShort();
        level = buffer.get();
    }

    public long sessionId;
    public byte flags;
    public byte status;
    public short port;
    public byte level;
}
