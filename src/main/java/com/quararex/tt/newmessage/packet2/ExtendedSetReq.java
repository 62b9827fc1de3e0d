/*
 * Encodes a fixed-size request: write fills a header with command 0x4084 and sub-command 48, then
 * appends the seven body fields in declaration order.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class ExtendedSetReq {
    
    public long sessionId;
    public long userId;
    public long groupId;
    public long timestamp;
    public int type;
    public int flag;
    public int count;
    
    public int size()
    {
        // 40 plus the body that write puts after the header gives 84: four longs (32) and three
        // ints (12) make 44 body bytes.
        return (40 + 8 + 8 + 8 + 8 + 4 + 4 + 4);
    }
    
    /**
     * The userId argument goes into the header and the userId field goes into the body, so the two
     * can differ.
     */
    public void write(long userId, ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.userId = userId;
        header.command = 0x4084;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(sessionId);
        bb.putLong(this.userId);
        bb.putLong(groupId);
        bb.putLong(timestamp);
        bb.putInt(type);
        bb.putInt(flag);
        bb.putInt(count);
    }
}
