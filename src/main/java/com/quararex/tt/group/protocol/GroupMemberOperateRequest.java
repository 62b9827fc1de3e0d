/*
 * Builds a member operation request: a target, an operation type, an operator, a list of member
 * uins and a reason string.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import com.quararex.tt.util.AppLogger;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupMemberOperateRequest implements Serializable {

    public long groupId; //群号
    public long targetUin;
    public int opType;
    public long operatorUin;
    public int memberCount;
    public String reason;
    public long[] members;

    public GroupMemberOperateRequest()
    {
        members = new long[40];
    }

    /**
     * The request counts as invalid when the target uin, the operator uin or the member count is
     * zero.
     */
    private boolean isInvalid() {
        return 0 == targetUin || 0 == memberCount || 0 == operatorUin;
    }

    public int getSize() {
        // The size is 72 fixed bytes plus 8 per member plus the encoded reason; for example, 2
        // members and a reason of length r give 88 + r.
        int l = 24 + 4 + 44;
        return l + memberCount * 8 + PacketStrings.byteLengthOfString(reason);
    }

    public void write(long destId, ByteBuffer bb) {

        PacketHeader h = new PacketHeader();
        h.command = 8322;
        h.userId = destId;
        h.size = getSize();
        h.subCommand = 0x37;
        h.encode(bb);

        // On an invalid request only the header is written and the body is left out.
        if (isInvalid()) {
            AppLogger.error("GroupMemberOperateProtocol", "invalid request");
            return;
        }

        bb.putLong(groupId);
        bb.putLong(targetUin);
        bb.putInt(opType);

        bb.putLong(operatorUin);

        bb.putInt(memberCount);
        for (int i = 0; i < memberCount; i++) {
            bb.putLong(members[i]);
        }

        PacketStrings.writeString(bb, reason);
    }

}
