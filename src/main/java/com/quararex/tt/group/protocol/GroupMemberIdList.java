/*
 * Builds a request with a group id, two 8-byte values and up to 64 uins; write clamps count to 64
 * before it emits the list.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMemberIdList implements Serializable {

    public long groupId;
    public long timeA; 
    public long timeB;
    public int count;
    public long[] uins;

    public GroupMemberIdList()
    {
        uins = new long[64];
    }
    
    public int getSize() {
        // The size uses the array length, not count: the default 64 slots give 68 + 512 = 580.
        return uins == null ? 68 : (68 + uins.length * 8);
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8487;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(timeA);
        bb.putLong(timeB);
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
