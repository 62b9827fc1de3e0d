package com.quararex.tt.packet;

import java.nio.ByteBuffer;

public class RecordListPacket {

    public long msgId; // uint64
    public byte status;// uint8
    public byte flag;// uint8

    public int count;// uint32

    public long[] ids = new long[128]; // 最多支持128条

    public short version;// 用于将packet头的subcmd所保留

    /**
     * 这里返回完整packet的长度
     */
    public int getSize() {
        // 54 covers the header and the 14 fixed body bytes (msgId 8, status 1, flag 1, count 4);
        // each id adds 8, so 3 ids give 78. Only the first 128 ids are written.
        return Math.min(count, 128) * 8 + 54;
    }

    public void writeTo(ByteBuffer out) {

        PacketHeader header = new PacketHeader();
        header.size = getSize();
        header.userId = msgId;
        header.command = 3092;// 0xc14
        header.subCommand = version;
        header.encode(out);

        out.putLong(msgId);
        out.put(status);
        out.put(flag);

        // Clamped to the ids array length so the loop cannot run past it.
        if (count > 128) {
            count = 128;
        }
        out.putInt(count);

        for (int i = 0; i < count; ++i) {
            out.putLong(ids[i]);
        }

    }
}
