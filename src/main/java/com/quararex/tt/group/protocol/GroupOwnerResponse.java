/*
 * Reads a group id followed by a GroupBaseStruct, which is created fresh on each read.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupOwnerResponse implements Serializable {
    public long groupId;
    public GroupBaseStruct base;

    public GroupOwnerResponse()
    {
    }

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        base = new GroupBaseStruct();
        base.read(bb);
    }
}
