/*
 * Writes a quit request with a fixed body of four 8-byte values and one int.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupQuitRequest implements Serializable {
    public long groupId;
    public long timeA;
    public long timeB;
    public long uin;
    public int flag;

    public int getSize() {
        // The size is fixed because every field has a set width; the body below takes 4 * 8 + 4 =
        // 36 bytes of these 76.
        return 76; // 12 + 64
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8463;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(timeA);
        bb.putLong(timeB);
        bb.putLong(uin);
        bb.putInt(flag);
    }
}
