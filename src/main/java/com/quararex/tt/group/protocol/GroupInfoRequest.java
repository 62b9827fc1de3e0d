/*
 * Writes group info fields and a short int list into a request packet; itemCount gives the list
 * length.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupInfoRequest implements Serializable {
    public long groupId;
    public long ownerUin;
    public long createTime;
    public int memberLimit;
    public int adminCount;
    public int flags;
    public int itemCount;
    /**
     * There are eleven slots, so itemCount must stay between 0 and 11, or write indexes past the
     * array.
     */
    public int[] items = new int[11];

    public int getSize() {
        // The size grows by 4 bytes per item after the count; for example, itemCount 3 gives 76 +
        // 4 + 12 = 92.
        return 76 + 4 + itemCount * 4;
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8450;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(ownerUin);
        bb.putLong(createTime);
        bb.putInt(memberLimit);
        bb.putInt(adminCount);
        bb.putInt(flags);

        bb.putInt(itemCount);
        for (int i = 0; i < itemCount; i++) {
            bb.putInt(items[i]);
        }
    }

}
