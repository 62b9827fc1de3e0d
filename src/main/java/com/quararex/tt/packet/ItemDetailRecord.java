package com.quararex.tt.packet;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ItemDetailRecord implements Serializable {

    public long timestamp;// uint64;
    public int kind;// uint8;
    public int flagA;// uint8;
    public int flagB;// uint8;

    public int count;// uint32;

    public RecordEntry[] items = new RecordEntry[128]; // 最多支持128条

    public void readFrom(ByteBuffer in) {
        int done = 0;
        try {
            timestamp = in.getLong();
            kind = in.get() & 0xFF;
            flagA = in.get() & 0xFF;
            flagB = in.get() & 0xFF;

            // uint32
            count = in.getInt();
            // Clamped to the items array length, leaving any extra declared entries unread.
            if (count > 128) {
                count = 128;
            }

            for (int i = 0; i < count; ++i) {
                items[i] = new RecordEntry();
                items[i].recordId = in.getLong();
                items[i].recordType = in.get();
                items[i].recordLevel = in.getShort();

                // The text has variable size, so each entry's offset depends on the ones before
                // it; underflow stops mid-list and count becomes the number of complete entries.
                items[i].recordText = PacketStrings.readShortString(in);
                done = i + 1;
            }
        } catch (BufferUnderflowException e) {
            count = done;
            return;
        }
    }

}
