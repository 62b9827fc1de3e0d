/*
 * Reads a short group record from a buffer: id, an int flag and two 8-byte values, 28 bytes in
 * all.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMemberSnapshot implements Serializable {
    public long groupId;    //群号
    public int flag;
    public long timeA;
    public long timeB;

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        flag = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();
    }

}
