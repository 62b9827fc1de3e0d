/*
 * Decodes one page of member role entries: group id, flag, an 8-byte value and two counts, then
 * count GroupRoleEntry records of 16 bytes each.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMemberPageResponse implements Serializable {
    public long groupId;
    public int flag;
    public long timeA;
    public int countA;
    public int count;
    public GroupRoleEntry[] entries;

    private static final int MAX_GROUP_MEMBER_COUNT = 32;

    public GroupMemberPageResponse()
    {
        entries = new GroupRoleEntry[MAX_GROUP_MEMBER_COUNT];
    }

    public void read(ByteBuffer bb) {

        groupId = bb.getLong();
        flag = bb.getInt();
        timeA = bb.getLong();
        countA = bb.getInt();
        count = bb.getInt();

        //count有可能大于最大限制
        if (count > MAX_GROUP_MEMBER_COUNT) {
            count = MAX_GROUP_MEMBER_COUNT;
        }

        // A positive count shrinks the array to exactly count entries, capped at 32. Zero or a
        // negative count keeps the current array and reads no entries.
        if (count > 0) {
            entries = new GroupRoleEntry[count];
        }

        for (int i = 0; i < count; i++) {
            entries[i] = new GroupRoleEntry();
            entries[i].read(bb);
        }
    }

}
