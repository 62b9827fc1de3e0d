/*
 * Reads a fixed group record from a buffer: id, an int flag, three 8-byte values, a count, a mode
 * byte and a token, 49 bytes in this exact order.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupAuthRecord implements Serializable {
    public long groupId;
    public int flagA;
    public long timeA;
    public long timeB;

    public long timeC;
    public int count;

    public byte mode;
    public long token;

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        flagA = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();
        timeC = bb.getLong();
        count = bb.getInt();

        mode = bb.get();
        token = bb.getLong();
    }
}
