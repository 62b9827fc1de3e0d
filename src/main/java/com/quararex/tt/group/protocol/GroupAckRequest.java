/*
 * Writes an acknowledgement packet: a header, then the group id and a uin, each as 8 bytes.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupAckRequest implements Serializable {
    public long groupId;
    public long uin;

    /**
     * This is the fixed total that goes into the header, and the two longs below take 16 of it.
     */
    public int getSize() {
        return 56;
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8482;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);

        bb.putLong(uin);
    }
}
