/*
 * Decodes 40 fixed bytes (id, type, timestamp, version, seqId, userId), then a short string and a
 * trailing 4-byte status.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class MessageRecord
        implements Serializable
{

    public MessageRecord()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        type = buffer.getInt();
        timestamp = buffer.getLong();
        version = buffer.getInt();
        seqId = buffer.getLong();
        userId = buffer.getLong();
        text = PacketStrings.readShortString(buffer);
        // status follows the variable-length text, so its position depends on how many bytes
        // readShortString consumed.
        status = buffer.getInt();
    }

    public long id;
    public int type;
    public long timestamp;
    public int version;
    public long seqId;
    public long userId;
    public String text;
    public int status;
}
