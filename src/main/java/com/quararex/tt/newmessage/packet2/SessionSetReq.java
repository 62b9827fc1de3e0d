/*
 * Encodes a request that wraps a MsgBody after three ids. The body's length field controls both
 * size and the number of data bytes written.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class SessionSetReq implements Serializable
{

    public long sessionId;
    public long userId;
    public long groupId;
    public MsgBody body = new MsgBody();
    
    public int size()
    {
        // For example, body.length 10 gives 40 + 24 + (21 + 10) = 95.
        return (40 + 8 + 8 + 8 + body.size());
    }
    
    public void write(long userId, ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x2041;
        header.userId = userId;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(sessionId);
        bb.putLong(this.userId);
        bb.putLong(groupId);
        body.write(bb);
    }
    
}
