/*
 * Download listener tied to one chat message. On success it sends message 101 to the activity's
 * uiHandler. After every result, success or not, it removes the message's flag-false task from
 * PicDownloadRegistry. Progress is ignored.
 */
package com.quararex.tt.chat.ui;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatDownloadListener;
import com.quararex.tt.chat.module.PicDownloadRegistry;

class ChattingSendCallback implements ChatDownloadListener {
    final ChatMessage message;
    final ChattingActivity activity;

    ChattingSendCallback(ChattingActivity activity, ChatMessage chatMessage) {
        this.activity = activity;
        this.message = chatMessage;
    }

    @Override
    public void onProgress(long downloadedSize, long totalSize) {
    }

    @Override
    public void onResult(boolean success, int responseCode) {
        if (success) {
            this.activity.uiHandler.sendEmptyMessage(101);
        }
        // Removed on failure too, so a later hasTask check for this message returns false and a
        // new task can be added.
        PicDownloadRegistry.removeTask(this.message, false);
    }
}
