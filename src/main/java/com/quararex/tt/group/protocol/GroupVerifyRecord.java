/*
 * Reads a group id, two int flags and three 8-byte values from a buffer, 40 bytes in a fixed
 * order.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupVerifyRecord implements Serializable {
    public long groupId;
    public int flagA;
    public int flagB;
    public long timeA;
    public long timeB;
    public long timeC;

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        flagA = bb.getInt();
        flagB = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();
        timeC = bb.getLong();
    }
}
