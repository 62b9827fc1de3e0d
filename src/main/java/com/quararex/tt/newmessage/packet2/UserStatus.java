/*
 * Decodes 40 bytes in fixed order: id 8, type 4, userId 8, flags 4, timestamp 8, count 4 and
 * status 4.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class UserStatus
    implements Serializable
{

    public UserStatus()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        type = buffer.getInt();
        userId = buffer.getLong();
        flags = buffer.getInt();
        timestamp = buffer.getLong();
        count = buffer.getInt();
        status = buffer.getInt();
    }

    public long id;
    public int type;
    public long userId;
    public int flags;
    public long timestamp;
    public int count;
    public int status;
}
