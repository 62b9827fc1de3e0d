/*
 * Receives streamed messages. execute only registers the peer and sender pair with StreamManager
 * as pending and returns true. The outcome is left to pause, error and finished events that
 * EventBus delivers to the handlers below, and each handler ignores events for any other pair. On
 * finish, the stream bytes become the content and the duration sets the time before the stream is
 * removed and state 20 is set. CancelControler reuses these handlers.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.stream.StreamManager;
import com.quararex.tt.chat.module.stream.model.StreamErrorEvent;
import com.quararex.tt.chat.module.stream.model.StreamFinishedEvent;
import com.quararex.tt.chat.module.stream.model.StreamPausedEvent;

public class StreamControler extends BaseRevControler {
    public StreamControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    @Override
    public boolean execute() {
        StreamManager.getInstance().addPending(session.getPeerId(),
                session.getSenderId());
        return true;
    }

    @Override
    public void release() {
        super.release();
    }

    public void onEvent(StreamPausedEvent evt) {
        if (evt.getSenderId() != session.getSenderId() || evt.getPeerId() != session.getPeerId())
            return;
        session.setState(19);
        listener.onEnd();
    }

    /**
     * Like a pause, an error sets state 19, but it calls onCountChanged(0, 0) instead of onEnd.
     */
    public void onEvent(StreamErrorEvent evt) {
        if (evt.getSenderId() != session.getSenderId() || evt.getPeerId() != session.getPeerId())
            return;
        session.setState(19);
        listener.onCountChanged(0, 0);
    }

    public void onEvent(StreamFinishedEvent evt) {
        if (evt.getSenderId() != session.getSenderId() || evt.getPeerId() != session.getPeerId())
            return;
        byte[] b = StreamManager.getInstance().getStreamData(
                session.getPeerId(), session.getSenderId());
        String st = "";
        try {
            // If building the string throws, for example when b is null, the content becomes ""
            // instead. The conversion uses the platform default charset.
            st = new String(b);
        } catch (Exception e) {
        }
        session.setContent(st);

        long val = StreamManager.getInstance().getStreamDuration(
                session.getPeerId(), session.getSenderId());
        // The duration is multiplied by 1000, so 7 becomes 7000. A zero duration leaves the time
        // unchanged.
        if (val != 0)
            session.setTime(val * 1000);

        // The stream is removed only after its data and duration have been read.
        StreamManager.getInstance().removeStream(session.getPeerId(),
                session.getSenderId());

        session.setState(20);
        listener.onStart();
    }
}
