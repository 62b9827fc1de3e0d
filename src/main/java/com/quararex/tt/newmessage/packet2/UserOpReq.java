/*
 * Encodes a 67-byte request with command 0x2024 and header sub-command 0x0038, not the 48 that
 * several requests here use. The header takes the userId argument and the body takes the userId
 * field.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class UserOpReq implements Serializable {
    
    public long userId;
    public long peerId;
    public long sessionId;
    public short opCode;
    public byte opFlag;
    
    public int size()
    {
        return 40 + 8 + 8 + 8 + 1 + 2;
    }
    
    public void write(long userId, ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.size = size();
        header.subCommand = 0x0038;
        header.command = 0x2024;
        header.userId = userId;
        header.encode(bb);
        bb.putLong(this.userId);
        bb.putLong(this.peerId);
        bb.putLong(this.sessionId);
        // opCode and opFlag supply the 2 + 1 bytes that make up the tail of 40 + 24 + 3 = 67.
        bb.putShort(this.opCode);
        bb.put(this.opFlag);
    }
}
