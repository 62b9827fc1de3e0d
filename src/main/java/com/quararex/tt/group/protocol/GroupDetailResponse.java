/*
 * Decodes a group detail reply, which includes a variable list of sequence entries followed by a
 * flags int and a string summary.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketStrings;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupDetailResponse implements Serializable {
    public long groupId;
    public int flagA;
    public long timeA;
    public int flagB;
    public long timeB;
    public int itemCount;
    public GroupSeqInfo[] items;
    public int extraFlags;
    public String summary;

    public GroupDetailResponse()
    {
        items = new GroupSeqInfo[40];
    }

    public void read(ByteBuffer bb) {

        groupId = bb.getLong();
        flagA = bb.getInt();
        timeA = bb.getLong();
        flagB = bb.getInt();
        timeB = bb.getLong();
        itemCount = bb.getInt();
        // Keeps the count as sent, so the loop below consumes every entry even after itemCount is
        // capped.
        int announced = itemCount;

        //itemCount有可能大于最大限制
        if (itemCount > items.length) {
            itemCount = items.length;
        }

        for (int i = 0; i < announced; i++) {
            GroupSeqInfo info = new GroupSeqInfo();
            info.readFrom(bb);
            // Entries past the 40-slot limit are still read and then dropped, so extraFlags and
            // summary start at the right offset; for example, 45 sent gives 40 stored and 5
            // skipped.
            if (i < itemCount) {
                items[i] = info;
            }
        }

        extraFlags = bb.getInt();
        summary = PacketStrings.readString(bb);

    }

}
