package com.quararex.tt.packet;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ItemListRecord implements Serializable {

    public byte kind;// uint8
    public long timestamp;// uint64;
    public byte flagA;// uint8;
    public byte flagB;// uint8;

    public int count;// uint32

    public ContactEntry[] items = new ContactEntry[128]; // 最多支持128条

    public void readFrom(ByteBuffer in) {

        int read = 0;
        try {
            kind = in.get();
            timestamp = in.getLong();
            flagA = in.get();
            flagB = in.get();

            // uint32
            count = in.getInt();
            // Clamped to the items array length; extra declared entries are left unread in the
            // buffer.
            if (count > 128) {
                count = 128;
            }

            // Each entry takes 11 bytes: userId 8, entryType 1, entryValue 2. A short buffer stops
            // here and count is reduced to the entries fully read.
            for (int i = 0; i < count; ++i) {
                items[i] = new ContactEntry();
                items[i].userId = in.getLong();
                items[i].entryType = in.get();
                items[i].entryValue = in.getShort();
                read = i + 1;
            }
        } catch (BufferUnderflowException e) {
            count = read;
            return;
        }
    }

}
