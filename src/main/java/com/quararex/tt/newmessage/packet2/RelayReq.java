/*
 * Encodes a 72-byte request with a fixed command of 0x2010. The caller's command argument becomes
 * the header sub-command, so the same layout goes out under whatever sub-command the caller picks.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class RelayReq  {
    
    public long sessionId;
    public long userId;
    public long peerId;
    public int count;
    public int flag;
    
    public int size()
    {
        // 40 plus three longs and two ints (8 + 8 + 8 + 4 + 4 = 32) gives 72.
        return 40 + 8 + 8 + 8 + 4 + 4;
    }
    
    public void write(ByteBuffer bb, short command)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x2010;
        header.userId = userId;
        header.size = size();
        header.subCommand = command;
        header.encode(bb);
        
        bb.putLong(sessionId);
        bb.putLong(this.userId);
        bb.putLong(this.peerId);
        bb.putInt(this.count);
        bb.putInt(this.flag);
    }
}
