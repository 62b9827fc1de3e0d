/*
 * Decodes a member list reply: fixed fields and three counts, then up to 40 GroupBaseStruct
 * blocks, each of which parses its own id, count and items.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMemberListResponse implements Serializable{
    public long groupId;    //群号
    public int flagA;
    public long timeA;
    public long timeB;
    public int countA;
    public int countB;
    public int itemCount;
    public GroupBaseStruct[] items;

    public GroupMemberListResponse()
    {
        items = new GroupBaseStruct[40];
    }

    public void read(ByteBuffer bb)
    {
        groupId = bb.getLong();
        flagA = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();
        countA = bb.getInt();
        countB = bb.getInt();
        itemCount = bb.getInt();

        //itemCount有可能大于最大限制
        if (itemCount > items.length) {
            itemCount = items.length;
        }

        // Each slot gets a fresh struct. Slots at or past itemCount keep whatever they held
        // before, which is null on a new object.
        for(int i = 0; i < itemCount; i++)
        {
            items[i] = new GroupBaseStruct();
            items[i].read(bb);
        }
    }
}
