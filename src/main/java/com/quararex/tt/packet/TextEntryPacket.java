package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class TextEntryPacket {

    public long msgId;// uint64;
    public int kind;// uint8;
    public int flag;// uint8;

    public String text;

    public int count; // uint32

    public ContactEntry[] items = new ContactEntry[128]; // 最多支持128条

    public short version;// 用于将packet头的subcmd所保留

    /**
     * 这里返回完整packet的长度
     */
    public int getSize() {

        int nTextLen = PacketStrings.byteLengthOfString(text);

        // The fixed part is 54 bytes, each item adds 11, and the text adds
        // byteLengthOfString(text); 2 items give 76 plus the text. Only the first 128 items are
        // written.
        return Math.min(count, 128) * 11 + 54 + nTextLen;
    }

    public void writeTo(ByteBuffer out) {

        if (count > 128) {
            count = 128;
        }

        PacketHeader header = new PacketHeader();
        header.size = getSize();
        header.userId = msgId;
        header.command = 3082;// 0xc0a
        header.subCommand = version;
        header.encode(out);

        out.putLong(msgId);
        out.put((byte) kind);
        out.put((byte) flag);

        // The text sits between flag and count, so its length shifts every later offset.
        PacketStrings.writeShortString(out, text);

        out.putInt(count);

        if (count > 128) {
            count = 128;
        }

        for (int i = 0; i < count; ++i) {
            items[i].encode(out);
        }

    }

}
