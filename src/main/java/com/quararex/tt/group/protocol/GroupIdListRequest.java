/*
 * Builds a request that carries a group id and up to 64 ids; write clamps count and emits only
 * that many entries after the header.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupIdListRequest implements Serializable {
    public long groupId;

    public int count;

    public long[] ids;

    public GroupIdListRequest()
    {
        ids = new long[64];
    }
    
    /**
     * The size counts the array's full capacity, not count: with the default 64 slots it is 52 +
     * 64 * 8 = 564.
     */
    public int getSize() {
        return ids == null ? 52 : (52 + ids.length * 8);
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8486;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);

        //count有可能大于最大限制
        if (count > 64) {
            count = 64;
        }
        bb.putInt(count);
        for (int i = 0; i < count; i++) {
            bb.putLong(ids[i]);
        }
    }
}
