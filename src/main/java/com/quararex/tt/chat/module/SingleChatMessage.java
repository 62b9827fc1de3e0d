package com.quararex.tt.chat.module;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;

public class SingleChatMessage extends ChatMessage {

    public SingleChatMessage() {

    }

    /**
     * The peer id is stored as senderId, with state fixed at 33 and kind at 1.
     */
    public SingleChatMessage(long ownerId, long peerId) {
        this.ownerId = ownerId;
        this.senderId = peerId;
        this.state = 33;
        this.kind = 1;
    }

    public SingleChatMessage(MsgDetail msg) {
        super(msg);
    }

    @Override
    public boolean isSingleChat() {
        return true;
    }

    @Override
    public boolean isGroupChat() {
        return false;
    }

    /**
     * The key is whichever of owner and target differs from getSelfImid(), so both directions
     * of one conversation share a key.
     */
    @Override
    public long getUniqueKey() {
        return MessageInterface.getSelfImid() == ownerId ? targetId : ownerId;
    }
}
