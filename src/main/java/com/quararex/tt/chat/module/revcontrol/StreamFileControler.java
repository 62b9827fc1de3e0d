/*
 * Receives streamed data and writes it to a file. execute only marks the peer and sender pair
 * pending in StreamManager; EventBus then delivers pause, error and finished events, and each
 * handler ignores any other pair. On finish, the stream level becomes the content and the bytes go
 * to an unused path from buildVoicePath. A successful write stores the path in the summary and
 * sets state 20, while a failed write sets state 19. StreamRetryControler reuses these handlers.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.stream.StreamManager;
import com.quararex.tt.chat.module.stream.model.StreamErrorEvent;
import com.quararex.tt.chat.module.stream.model.StreamFinishedEvent;
import com.quararex.tt.chat.module.stream.model.StreamPausedEvent;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.SystemUtils;

public class StreamFileControler extends BaseRevControler {
    public StreamFileControler(ChatMessage s, ChatViewListener l) {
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

    public void onEvent(StreamErrorEvent evt) {
        if (evt.getSenderId() != session.getSenderId() || evt.getPeerId() != session.getPeerId())
            return;
        session.setState(19);
        listener.onCountChanged(0, 0);
    }

    public void onEvent(StreamFinishedEvent evt) {
        if (evt.getSenderId() != session.getSenderId() || evt.getPeerId() != session.getPeerId())
            return;
        session.setContent(String.valueOf(StreamManager.getInstance()
                .getStreamLevel(session.getPeerId(), session.getSenderId())));

        byte[] b = StreamManager.getInstance().getStreamData(
                session.getPeerId(), session.getSenderId());

        // Find a voice file path that is not taken yet
        long val = MessageInterface.getServerTime();
        String file = ChatModuleUtil.buildVoicePath(val);
        // Each taken path advances the value by one. Starting at 5000 with paths for 5000 and 5001
        // already present, the loop settles on 5002.
        while (SystemUtils.fileExists(file))
            file = ChatModuleUtil.buildVoicePath(++val);

        // val is reused for the duration once the path is chosen, so 3 gives a time of 3000.
        val = StreamManager.getInstance().getStreamDuration(session.getPeerId(), session.getSenderId());
        if (val != 0)
            session.setTime(val * 1000);

        boolean saved = SystemUtils.saveBytesToFile(b, file);
        // The stream is removed only after a successful write. On failure its data stays in
        // StreamManager.
        if (saved) {
            StreamManager.getInstance().removeStream(session.getPeerId(),
                    session.getSenderId());

            session.setSummary(file);
            session.setLastModified(1);
            session.setState(20);
            listener.onStart();
        } else {
            session.setState(19);
            listener.onCountChanged(0, 0);
        }
    }
}
