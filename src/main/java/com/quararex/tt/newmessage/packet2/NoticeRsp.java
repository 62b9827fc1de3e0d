/*
 * Decodes a notice: four fixed fields, then a RoutingInfo that reads its own bytes from the same
 * buffer, then a short string. RoutingInfo must consume exactly its own part for the text to line
 * up.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class NoticeRsp implements Serializable {
    public int type;
    public long userId;
    public long time;
    public int itemCount;
    public RoutingInfo header = new RoutingInfo();
    public String text;
    
    public void read(ByteBuffer bb)
    {
        type = bb.getInt();
        userId = bb.getLong();
        time =bb.getLong();
        itemCount = bb.getInt();
        header.readFrom(bb);
        text = PacketStrings.readShortString(bb);
    }
}
