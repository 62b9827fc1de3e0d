/*
 * Decodes a group's admin list from a buffer. It reads fixed fields and a one-byte visibility
 * flag, then a count and that many member entries, in order.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupAdminListResponse implements Serializable {
    public long groupId;
    public int flag;
    public long time;

    public boolean isOwnerVisible;
    public int count;
    public GroupMemberEntry[] admins;

    private static final int MAX_ADMIN_COUNT = 32;

    public GroupAdminListResponse()
    {
        admins = new GroupMemberEntry[MAX_ADMIN_COUNT];
    }

    public void read(ByteBuffer bb) {

        groupId = bb.getLong();
        flag = bb.getInt();
        time = bb.getLong();
        // Only a byte equal to 1 reads as true; any other value reads as false.
        isOwnerVisible = bb.get() == 1;

        count = bb.getInt();

        if (count > MAX_ADMIN_COUNT) {
            count = MAX_ADMIN_COUNT; // guard from invalid count!!
        }

        // A count of zero or less keeps the existing array and reads no entries; a positive count
        // gets an array of exactly that size.
        if (count > 0) {
            admins = new GroupMemberEntry[count];
        }

        for (int i = 0; i < count; i++) {
            admins[i] = new GroupMemberEntry();
            admins[i].read(bb);
        }
    }
}
