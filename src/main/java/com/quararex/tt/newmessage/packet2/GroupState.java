/*
 * Decodes a 36-byte group record: two longs, three ints and a trailing long. read takes them
 * strictly in field order, so reordering any read shifts every later value.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupState implements Serializable
{
    public long groupId;
    public long userId;
    public int count;
    public int unread;
    public int flag;
    public long time;
    
    public void read(ByteBuffer bb)
    {
        groupId = bb.getLong();
        userId = bb.getLong();
        count = bb.getInt();
        unread = bb.getInt();
        flag = bb.getInt();
        time = bb.getLong();
    }
}
