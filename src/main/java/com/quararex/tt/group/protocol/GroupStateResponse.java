/*
 * Reads a group id and an int state flag, then lets the pre-built MsgDetail parse its own fields
 * from the bytes that follow.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupStateResponse implements Serializable {
    public long groupId;    //群组ID
    public int stateFlag;
    public MsgDetail state;

    public GroupStateResponse()
    {
        state = new MsgDetail();
    }

    public void read(ByteBuffer bb) {

        groupId = bb.getLong();
        stateFlag = bb.getInt();
        state.read(bb);
    }

}
