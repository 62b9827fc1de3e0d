/*
 * Decodes a group card update: id, an int flag, two 8-byte values, the embedded body, then a
 * trailing 8-byte value. Each is read strictly in this order, so the body must be parsed before
 * the last value.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.newmessage.packet2.MsgBody;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupCardUpdate implements Serializable {
    public long groupId;
    public int flag;
    public long timeA;
    public long timeB;

    public long timeC;

    public MsgBody card;

    public GroupCardUpdate()
    {
        card = new MsgBody();
    }

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        flag = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();

        card.read(bb);

        timeC = bb.getLong();
    }
}
