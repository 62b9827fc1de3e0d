/*
 * Decodes one record from a buffer: timestamp, two signed single bytes, then a short string
 * through PacketStrings. An underflow ends reading silently, leaving later fields at their
 * previous values.
 */
package com.quararex.tt.packet;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UserRecord implements Serializable {

    public long timestamp;// uint64;
    public int type;// uint8;
    public int flag; // uint8;
    public String content;

    public void readFrom(ByteBuffer in) {

        try {
            timestamp = in.getLong();
            type = in.get();
            flag = in.get();
            content = PacketStrings.readShortString(in);
        } catch (BufferUnderflowException e) {
            return;
        }
    }

}
