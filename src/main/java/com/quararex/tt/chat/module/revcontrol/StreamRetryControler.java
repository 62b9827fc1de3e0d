/*
 * Retries a stream file receive: execute sets state 18, calls onStateChanged(false), and marks the
 * pair finished in StreamManager. The inherited handlers then process any finished event.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.stream.StreamManager;

public class StreamRetryControler extends StreamFileControler {
    public StreamRetryControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    @Override
    public boolean execute() {
        session.setState(18);
        listener.onStateChanged(false);

        StreamManager.getInstance().addFinished(session.getPeerId(),
                session.getSenderId());

        return true;
    }
}
