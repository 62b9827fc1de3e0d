/*
 * Writes a profile request: the group id and two 8-byte values, then the profile body, which the
 * constructor creates so it exists before first use.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.newmessage.packet2.MsgBody;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupProfileRequest implements Serializable {
    public long groupId;
    public long timeA;
    public long timeB;
    public MsgBody profile;

    public GroupProfileRequest()
    {
        profile = new MsgBody();
    }

    public int getSize() {
        // The size is 64 fixed bytes plus whatever the body reports. It is computed before the
        // header is encoded, so the header carries the full size.
        return 64 + profile.size();
    }

    public void write(long destId, ByteBuffer bb) {
        PacketHeader h = new PacketHeader();
        h.command = 8460;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        bb.putLong(groupId);
        bb.putLong(timeA);
        bb.putLong(timeB);

        profile.write(bb);
    }

}
