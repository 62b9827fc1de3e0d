/*
 * Decodes a response from a ByteBuffer in the buffer's byte order: a result code, two longs, then
 * a counted array of entries, each read by RoutingInfo.readFrom.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class EntryListResponse implements Serializable {
    public int resultCode;
    public long uid;
    public long msgId;

    public int count;
    public RoutingInfo[] entries = new RoutingInfo[1];

    public void decode(ByteBuffer buffer) {
        resultCode = buffer.getInt();
        uid = buffer.getLong();
        msgId = buffer.getLong();

        count = buffer.getInt();
        // Negative counts and counts above the remaining bytes are rejected before the array is
        // allocated, which bounds its size.
        if (count < 0 || count > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        // With count 0, entries keeps its initial one-slot array holding null.
        if (count != 0) {
            entries = new RoutingInfo[count];
            for (int i = 0; i < count; i++) {
                entries[i] = new RoutingInfo();
                entries[i].readFrom(buffer);
            }
        }
    }
}
