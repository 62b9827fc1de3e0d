/*
 * Encodes a 60-byte request (40 + 8 + 8 + 4) with command 0x40A0. The header user id is taken from
 * peerId, because the class has no separate user field.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class SessionCloseReq {
   
    public long sessionId;
    public long peerId;
    public int reason;
    
    public int size()
    {
        return 60;
    }
    
    public void write(ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x40A0;
        header.userId = peerId;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(sessionId);
        bb.putLong(peerId);
        bb.putInt(reason);
    }
}
