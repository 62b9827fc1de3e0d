/*
 * Decodes a group's member detail list: fixed fields and two counts, then count MsgDetail entries,
 * each read by its own read method.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMemberDetailList implements Serializable {

    public long groupId;    //群号
    public int flag;
    public long timeA;
    public long timeB;
    public int countA;
    public int count;
    public MsgDetail[] members;

    public GroupMemberDetailList()
    {
        members = new MsgDetail[64];
    }

    public void read(ByteBuffer bb) {

        groupId = bb.getLong();
        flag = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();
        countA = bb.getInt();
        count = bb.getInt();

        //count有可能大于最大限制
        if (count > 64) {
            count = 64;
        }

        // After a positive read, members.length equals the capped count. A zero or negative count
        // keeps the existing array and reads nothing.
        if (count > 0) {
            members = new MsgDetail[count];
        }

        for (int i = 0; i < count; i++) {
            members[i] = new MsgDetail();
            members[i].read(bb);
        }
    }

}
