/*
 * Deprecated record that reads a group id and two 8-byte values from a buffer, in order.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

@Deprecated
public class GroupLegacyRecord implements Serializable {
    public long groupId;
    public long timeA;
    public long timeB;

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        timeA = bb.getLong();
        timeB = bb.getLong();
    }
}
