/*
 * Writes an invite packet: the group id, the inviter, a flag and two 8-byte fields, then a message
 * string encoded by PacketStrings.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupInviteRequest implements Serializable {
    public long groupId;
    public long inviterUin;
    public int flag;
    public long timeA;
    public long timeB;
    public String message;

    public int getSize() {
        // The size is 76 fixed bytes plus the message's encoded length, so the header size follows
        // the message that is written last.
        return 76 + PacketStrings.byteLengthOfString(message);
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8325;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(inviterUin);
        bb.putInt(flag);
        bb.putLong(timeA);
        bb.putLong(timeB);
        PacketStrings.writeString(bb, message);
    }
}
