/*
 * Encodes a 60-byte request (40 + 8 + 8 + 4) with command 0x2192.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class UserStatusReq {
    
    public long userId;
    public long sessionId;
    public int state;
    
    public int size()
    {
        return 60;
    }
    
    public void write(ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x2192;
        // The header user id comes from MessageInterface.getSelfImid(), not from the userId field,
        // which goes only into the body.
        header.userId = MessageInterface.getSelfImid();
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        bb.putLong(userId);
        bb.putLong(sessionId);
        bb.putInt(state);
    }
}
