/*
 * Encodes a text request to a group. Unlike most requests here, write takes a sequence number and
 * stores it in the header.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupTextReq implements Serializable
{
    public long userId;
    public long groupId;
    public int code;
    public String text;
    
    public int size()
    {
        // 56 + 4 = 60 is 40 bytes ahead of the body plus userId, groupId and code (8 + 8 + 4). The
        // text adds its PacketStrings length.
        return (56+4+PacketStrings.byteLengthOfString(text));
    }
    
    public void write(ByteBuffer bb, long seq)
    {
        PacketHeader header = new PacketHeader();
        header.seqNo = seq;
        header.command = 0x2020;
        header.userId = userId;
        header.size = size();
        header.subCommand = 48;
        header.encode(bb);
        
        bb.putLong(userId);
        bb.putLong(groupId);
        bb.putInt(code);
        PacketStrings.writeString(bb, text);
    }
}
