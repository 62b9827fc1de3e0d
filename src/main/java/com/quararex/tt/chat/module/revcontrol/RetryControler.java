/*
 * Retries a file download. execute sets state 18 and calls onStateChanged(false), then runs the
 * parent flow with canDownloadNow forced to false. A missing file is therefore always downloaded
 * rather than failed.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.ChatDownloadListener;

public class RetryControler extends FileDownloadControler implements
        ChatDownloadListener {
    public RetryControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    @Override
    public boolean execute() {
        session.setState(18);
        listener.onStateChanged(false);
        return super.execute();
    }

    @Override
    public boolean canDownloadNow() {
        return false;
    }
}
