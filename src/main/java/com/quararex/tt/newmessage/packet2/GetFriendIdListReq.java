/*
 * Writes a friend id list request: a PacketHeader with command 8212 and the caller's subCommand,
 * followed by a fixed body.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;

import java.nio.ByteBuffer;

public class GetFriendIdListReq {
    public long transId;
    public long userId;
    public int startIndex;
    public int count;
    public int friendType;
    public int sortType;

    public int headerSize() {
        // This fixed value goes into the header's size; the body written after the header is 32
        // bytes, two longs and four ints.
        return 72;
    }

    public void write(ByteBuffer buffer, short subCommand) {
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.command = 8212;
        // The header's userId is filled from userId.
        packetHeader.userId = userId;
        packetHeader.size = headerSize();
        packetHeader.subCommand = subCommand;
        packetHeader.encode(buffer);
        // Fields are written after header.encode in this order, so the buffer needs room for
        // header and body, or put throws BufferOverflowException.
        buffer.putLong(transId);
        buffer.putLong(userId);
        buffer.putInt(startIndex);
        buffer.putInt(count);
        buffer.putInt(friendType);
        buffer.putInt(sortType);
    }
}
