/*
 * Writes an owner transfer packet: the group id and uin, then the embedded GroupBaseStruct, whose
 * own getSize feeds the packet total.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupOwnerTransferRequest implements Serializable {
    public long groupId;
    public long uin;
    public GroupBaseStruct base;

    public int getSize() {
        // base must be set first; for example, a base with no items adds 12, giving 68.
        return 56 + base.getSize();
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8452;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(uin);
        base.write(bb);
    }

}
