/*
 * Encodes a text notice whose text is cut to 16 characters. size applies the same cut, so the
 * header size matches the bytes written.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

public class TextNoticeReq 
{
    public long userId;
    public long peerId;
    public long msgId;
    public int type;
    public String text;
    
    public int size()
    {
        // 48 + 20 = 68: 40 bytes ahead of the body plus 8+8+8+4. The length of the text as write
        // cuts it is added.
        return 48 + 20 + PacketStrings.byteLengthOfString(text != null && text.length() > 16 ? text.substring(0, 16) : text);
    }
    
    public void write(ByteBuffer bb)
    {
        // The cut changes the text field itself. After write the object keeps only the first 16
        // characters, so a 20-character text is left with 16.
        if(text!=null && text.length() > 16)
        	text = text.substring(0, 16);
        PacketHeader header = new PacketHeader();
        header.command = 0x2022;
        // The header user id comes from msgId, not from userId.
        header.userId = msgId;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(userId);
        bb.putLong(peerId);
        bb.putLong(msgId);
        bb.putInt(type);
        
        PacketStrings.writeString(bb, text);
    }
}
