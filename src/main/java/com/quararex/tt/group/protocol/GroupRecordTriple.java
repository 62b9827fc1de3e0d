/*
 * Reads a group id, two 8-byte values and a trailing int flag from a buffer, in order.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupRecordTriple implements Serializable {
    public long groupId;
    public long timeA;
    public long timeB;
    public int flag;

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        timeA = bb.getLong();
        timeB = bb.getLong();
        flag = bb.getInt();
    }
}
