/*
 * Encodes a 68-byte request (40 plus three longs and an int) with command 0x2012. The caller's
 * command becomes the sub-command, as in RelayReq but with one trailing int instead of two.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class SimpleReq
{
    
    public long sessionId;
    public long userId;
    public long peerId;
    public int type;
    
    public int size()
    {
        return (40 + 8 + 8 + 8 + 4);
    }
    
    public void write(ByteBuffer bb, short command)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x2012;
        header.userId = userId;
        header.size = size();
        header.subCommand = command;
        header.encode(bb);
        
        bb.putLong(sessionId);
        bb.putLong(this.userId);
        bb.putLong(this.peerId);
        bb.putInt(this.type);
    }
}
