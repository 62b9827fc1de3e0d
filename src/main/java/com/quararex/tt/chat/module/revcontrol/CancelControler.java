/*
 * Cancels a stream receive. execute sets state 18, calls onStateChanged(true), and registers the
 * peer and sender pair with StreamManager as finished rather than pending. The inherited stream
 * event handlers then apply.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.stream.StreamManager;

public class CancelControler extends StreamControler {
    public CancelControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    @Override
    public boolean execute() {
        session.setState(18);
        listener.onStateChanged(true);

        StreamManager.getInstance().addFinished(session.getPeerId(),
                session.getSenderId());

        return true;
    }
}
