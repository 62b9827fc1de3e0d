/*
 * Reads a fixed group record: id, two 8-byte values, a 2-byte flags field, another 8-byte value
 * and a single mode byte, in that order.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupFlagsRecord implements Serializable {
    public long groupId;
    public long timeA;
    public long timeB;
    public short flags;
    public long timeC;

    public byte mode;

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        timeA = bb.getLong();
        timeB = bb.getLong();
        flags = bb.getShort();
        timeC = bb.getLong();

        mode = bb.get();
    }
}
