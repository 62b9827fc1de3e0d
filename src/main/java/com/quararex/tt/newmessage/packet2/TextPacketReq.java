/*
 * Encodes a request whose text is optional. Text longer than maxTextLength (64) is left out
 * entirely rather than truncated, and size then adds nothing for it.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

public class TextPacketReq
{
    public long id;
    public long userId;
    public int type;
    public long time;
    public long seq;
    public String text;
    private final int maxTextLength = 64;
    
    public int size()
    {
        // 64 + 12 = 76: 40 bytes ahead of the body plus the fixed body 8+8+4+8+8. The short-string
        // length is added when the text is written.
        return (64 + 12 + (text != null && text.length() > maxTextLength ? 0 : PacketStrings.byteLengthOfShortString(text)));
    }
    
    public void write(ByteBuffer bb)
    {
        PacketHeader header = new PacketHeader();
        header.command = 0x2183;
        header.userId = userId;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(id);
        bb.putLong(userId);
        bb.putInt(type);
        bb.putLong(time);
        bb.putLong(seq);
        
        // Example: a 70-character text is skipped, so only the 36 fixed body bytes follow the
        // header and size returns 76.
        if(text != null && text.length() <= maxTextLength)
            PacketStrings.writeShortString(bb, text);
    }
    
}
