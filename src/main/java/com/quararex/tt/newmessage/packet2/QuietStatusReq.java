/*
 * Encodes a 60-byte request. Its enabled field is never written to the body; when it is false, the
 * header's checksumB is set to 1 instead.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class QuietStatusReq implements Serializable
{
    public long userId;
    public long peerId;
    public int state;
    public boolean enabled;
    
    public int size()
    {
        return 52+8;
    }
    
    /**
     * The userId argument fills the header, while the userId field goes into the body.
     */
    public void write(long userId, ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x203D;
        header.userId = userId;
        header.size = size();
        header.subCommand = 48;
        if(!enabled)
        	header.checksumB = 1;
        header.encode(bb);
        bb.putLong(this.userId);
        bb.putLong(this.peerId);
        bb.putInt(this.state);
    }
}
