/*
 * Writes a relation request for a list of user ids: a PacketHeader with command 8214 and
 * subCommand 48, then transId, userId, count and count longs.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;

import java.nio.ByteBuffer;

public class GetFriendRelationReq {
    public long transId;
    public long userId;
    public int count;
    public long[] ids = null;

    public int bodySize() {
        // The size grows by 8 bytes per id over a fixed 60; for example, count 3 gives 84.
        return count * 8 + 60;
    }

    public void write(ByteBuffer buffer) {
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.command = 8214;
        packetHeader.userId = userId;
        packetHeader.size = bodySize();
        packetHeader.subCommand = 48;
        packetHeader.encode(buffer);
        buffer.putLong(transId);
        buffer.putLong(userId);
        buffer.putInt(count);
        // ids must hold at least count entries; it is not read when count is 0.
        for (int i = 0; i < count; ++i) {
            buffer.putLong(ids[i]);
        }
    }
}
