/*
 * Encodes a request whose body mixes fixed ints with two short strings, and it sets no user id in
 * the header. size must count the strings the same way write lays them out.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupNoticeReq implements Serializable
{
    public long id;
    public int type;
    public String title;
    public int flag;
    public int level;
    public String content;
    
    public int size()
    {
        // 48 + 12 = 60 covers 40 bytes ahead of the body plus the fixed body bytes 8 + 4 + 4 + 4.
        // Each short string then adds its encoded length from PacketStrings.
        int size = 48;
        size += (12 + PacketStrings.byteLengthOfShortString(title) 
                  + PacketStrings.byteLengthOfShortString(content));
        return size;
    }
    
    public void write(ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x2006;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(id);
        bb.putInt(type);
        PacketStrings.writeShortString(bb, title);
        bb.putInt(flag);
        bb.putInt(level);
        PacketStrings.writeShortString(bb, content);
    }
}
