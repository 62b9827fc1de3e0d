/*
 * Encodes a request with command 0x4082 whose body is a long, a flag byte and three ints.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class SyncStatusReq implements Serializable {
   
    public long userId;
    public byte flag;
    public int valueC;
    public int valueD;
    public int valueE;
    
    
    public int size()
    {
        // 40 plus 8 + 1 + 4 + 4 + 4 = 21 body bytes gives 61. The single flag byte is why the
        // total is odd.
        return 61;
    }
    
    public void write(ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x4082;
        header.userId = userId;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(userId);
        bb.put(flag);
        bb.putInt(valueC);
        bb.putInt(valueD);
        bb.putInt(valueE);
    }
    
}
