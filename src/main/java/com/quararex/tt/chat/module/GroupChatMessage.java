package com.quararex.tt.chat.module;

import com.quararex.tt.chat.module.offline.OfflineMsgEntry;
import com.quararex.tt.group.protocol.GroupStateResponse;
import com.quararex.tt.newmessage.packet2.MsgDetail;

public class GroupChatMessage extends ChatMessage {
    public GroupChatMessage() {
    }

    public GroupChatMessage(long groupId, MsgDetail msg) {
        super(msg);
        this.peerId = groupId;
    }

    /**
     * Fields are filled only when the entry status is 1; otherwise they keep their defaults. The
     * time is converted from seconds to milliseconds, so 1500 becomes 1500000.
     */
    public GroupChatMessage(OfflineMsgEntry entry) {
        if (entry.status == 1) {
            this.peerId = entry.uin;
            this.senderId = entry.msgId;
            this.time = entry.role * 1000L;
            this.lastModified = entry.level;
            this.state = 32;
        }
    }

    public GroupChatMessage(GroupStateResponse rsp) {
        super(rsp.state);
        this.peerId = rsp.groupId;
    }

    @Override
    public boolean isSingleChat() {
        return false;
    }

    @Override
    public boolean isGroupChat() {
        return true;
    }

    /**
     * Every message of the same group shares one key.
     */
    @Override
    public long getUniqueKey() {
        return peerId;
    }
}
