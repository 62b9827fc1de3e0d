/*
 * Completes a message at once: execute only calls completeRev, which sets state 20 and calls
 * onStart.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;

public class EmptyControler extends BaseRevControler {
    public EmptyControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    @Override
    public boolean execute() {
        return completeRev();
    }
}
