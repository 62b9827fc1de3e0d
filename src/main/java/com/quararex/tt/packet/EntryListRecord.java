package com.quararex.tt.packet;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class EntryListRecord implements Serializable {

    public byte kind;// uint8
    public long timestamp;// uint64;
    public byte flag;// uint8;

    public int count;// uint32

    public PresenceEntry[] entries = new PresenceEntry[128]; // 最多支持128条

    public void readFrom(ByteBuffer in) {

        int read = 0;
        try {
            kind = in.get();
            timestamp = in.getLong();
            flag = in.get();

            // uint32
            count = in.getInt();
            // Clamped to the entries array length; entries beyond 128 stay unread in the buffer.
            if (count > 128) {
                count = 128;
            }

            // Each entry is 3 bytes, status then flags; a short buffer stops here and count is
            // reduced to the entries fully read.
            for (int i = 0; i < count; ++i) {
                entries[i] = new PresenceEntry();
                entries[i].status = in.get();
                entries[i].flags = in.getShort();
                read = i + 1;
            }
        } catch (BufferUnderflowException e) {
            count = read;
            return;
        }
    }

}
