/*
 * Builds a request with a group id, one uin and up to 64 more uins; write clamps count and emits
 * that many entries.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupUinListRequest implements Serializable {
    public long groupId;

    public long uin;

    public int count;

    public long[] uins;

    public GroupUinListRequest()
    {
        uins = new long[64];
    }
    
    public int getSize() {
        // The size is based on the array length rather than count, so the default 64 slots give 60
        // + 64 * 8 = 572.
        return uins == null ? 60 : (60 + uins.length * 8);
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8484;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(uin);
        //count有可能大于最大限制
        if (count > 64) {
            count = 64;
        }
        bb.putInt(count);
        for (int i = 0; i < count; i++) {
            bb.putLong(uins[i]);
        }
    }
}
