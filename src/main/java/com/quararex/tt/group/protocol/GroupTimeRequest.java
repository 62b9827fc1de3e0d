/*
 * Writes a request with a group id and two 8-byte values after the header.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupTimeRequest implements Serializable {
    public long groupId;
    public long timeA;
    public long timeB;

    public int getSize() {
        // The total is constant; the body written below takes 24 of these 64 bytes.
        return 64;
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8329;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);

        bb.putLong(timeA);

        bb.putLong(timeB);
    }
}
