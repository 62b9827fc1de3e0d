/*
 * Writes a group message sync packet: three 8-byte fields and an int of flags, then the MsgDetail
 * body written by its own method.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMessageSync implements Serializable {

    public long groupId;
    public long timeA;
    public long timeB;
    public int flags;
    public MsgDetail body;

    public int getSize()
    {
        // body must be non-null before either method runs; the total is the body's size plus 68.
        return body.size() + 68;
    }

    public void write(long destId, ByteBuffer bb)
    {
        PacketHeader h = new PacketHeader();
        h.command = 8465;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(timeA);
        bb.putLong(timeB);
        bb.putInt(flags);
        body.write(bb);
    }
}
