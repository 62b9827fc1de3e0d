/*
 * Encodes a 56-byte request, 40 bytes ahead of the body plus two longs, with command 0x201A. The
 * userId field is placed in both the header and the body.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class PairReq implements Serializable
{
    public long userId;
    public long peerId;
    
    public int size()
    {
        return 56;
    }
    
    public void write(ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x201A;
        header.userId = userId;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(userId);
        bb.putLong(peerId);
    }
    
}
