/*
 * Decodes a stored message record: id, type, time, a short string and a status byte. read replaces
 * the default status with the value that was sent.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class MsgRecord implements Serializable {
    
    public long msgId;
    public int type;
    public long time;
    public String content;
    /**
     * 状态默认为1
     */
    public byte status = 1;
    
    public void read(ByteBuffer bb)
    {
        msgId = bb.getLong();
        type = bb.getInt();
        time = bb.getLong();
        content = PacketStrings.readShortString(bb);
        status = bb.get();
    }
}
