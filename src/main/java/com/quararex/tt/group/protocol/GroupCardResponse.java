/*
 * Decodes a group card reply: three 8-byte values, the embedded message body, then one more 8-byte
 * value. The body must be read between them so later offsets stay right.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.newmessage.packet2.MsgBody;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupCardResponse implements Serializable {
    public long groupId;
    public long timeA;
    public long timeB;
    public long timeC;

    public MsgBody card;

    public GroupCardResponse()
    {
        card = new MsgBody();
    }

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        timeA = bb.getLong();
        timeB = bb.getLong();

        card.read(bb);

        timeC = bb.getLong();
    }
}
