/*
 * Writes group settings: the id, four 8-byte values and three int flags, always at the same
 * length.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupSettingsRequest implements Serializable {

    public long groupId;    //群号
    public long valueA;
    public long valueB;
    public long valueC;
    public long valueD;
    public int flagA;
    public int flagB;
    public int flagC;

    public int getSize() {
        // The body below is 5 * 8 + 3 * 4 = 52 bytes; the extra 40 makes up the total placed in
        // the header.
        return 52 + 40;
    }

    public void write(long destId, ByteBuffer bb) {

        PacketHeader h = new PacketHeader();
        h.command = 8457;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(valueA);
        bb.putLong(valueB);
        bb.putLong(valueC);
        bb.putLong(valueD);
        bb.putInt(flagA);
        bb.putInt(flagB);
        bb.putInt(flagC);
    }
}
