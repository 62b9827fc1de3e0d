/*
 * Listens for the flag-false download that PicGallerySelectListener adds when that image file is
 * missing. On success, it posts a ChatKeyHolderC carrying the message on the default EventBus.
 * After either outcome, it removes its task from PicDownloadRegistry.
 */
package com.quararex.tt.chat.ui;

import com.quararex.tt.chat.model.ChatKeyHolderC;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatDownloadListener;
import com.quararex.tt.chat.module.PicDownloadRegistry;

import de.greenrobot.event.EventBus;

class PicGalleryDownloadCallback implements ChatDownloadListener {
    final PicGallerySelectListener parent;
    final ChatMessage message;

    PicGalleryDownloadCallback(PicGallerySelectListener picgallerythis, ChatMessage chatmessage) {
        super();
        parent = picgallerythis;
        message = chatmessage;
    }

    @Override
    public void onProgress(long downloadedSize, long totalSize) {
    }

    @Override
    public void onResult(boolean res, int responseCode) {
        if (res) {
            ChatKeyHolderC holder = new ChatKeyHolderC();
            holder.setMessage(message);
            EventBus.getDefault().post(holder);
        }
        PicDownloadRegistry.removeTask(message, false);
    }
}
