/*
 * Only requests user info for the ids in group content, through the inherited syncMembers, then
 * completes; none of handleGroupEvent's actions run.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;

public class SyncControler extends GroupControler {

    public SyncControler(ChatMessage m, ChatViewListener l) {
        super(m, l);
    }

    @Override
    public boolean execute() {
        syncMembers();
        return completeRev();
    }
}
