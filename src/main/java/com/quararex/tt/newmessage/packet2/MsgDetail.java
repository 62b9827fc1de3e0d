/*
 * Encodes and decodes a detailed message record. write and read handle the same sixteen fixed
 * fields and the trailing string in the same order, so a change to one needs the matching change
 * in the other.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class MsgDetail implements Serializable {
    public long msgId;
    public long userId;
    public short shortA;
    public short shortB;
    public long time;
    public long seq;
    public int flags1;
    public int flags2;
    public long timestamp;
    public int code1;
    public int code2;
    public int code3;
    public byte byteA;
    public byte byteB;
    public int num1;
    public int num2;
    public String text;
    
    public int size()
    {
        // Five longs (40), seven ints (28), two shorts (4) and two bytes (2) make 74. No header is
        // counted, since write emits none.
        return (74 + PacketStrings.byteLengthOfString(text));
    }
    
    public void write(ByteBuffer bb)
    {
        bb.putLong(msgId);
        bb.putLong(userId);
        bb.putShort(shortA);
        bb.putShort(shortB);
        bb.putLong(time);
        bb.putLong(seq);
        bb.putInt(flags1);
        bb.putInt(flags2);
        bb.putLong(timestamp);
        bb.putInt(code1);
        bb.putInt(code2);
        bb.putInt(code3);
        bb.put(byteA);
        bb.put(byteB);
        bb.putInt(num1);
        bb.putInt(num2);
        PacketStrings.writeString(bb, text);
    }
    
    public void read(ByteBuffer bb)
    {
        msgId = bb.getLong();
        userId = bb.getLong();
        shortA = bb.getShort();
        shortB = bb.getShort();
        time = bb.getLong();
        seq = bb.getLong();
        flags1 = bb.getInt();
        flags2 = bb.getInt();
        timestamp = bb.getLong();
        code1 = bb.getInt();
        code2 = bb.getInt();
        code3 = bb.getInt();
        byteA = bb.get();
        byteB = bb.get();
        num1 = bb.getInt();
        num2 = bb.getInt();
        // text uses the long string form from PacketStrings, not the short form used by MsgRecord
        // and NoticeRsp.
        text = PacketStrings.readString(bb);
    }
}
