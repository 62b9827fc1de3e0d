/*
 * Tracks the flag-true image download for one message in PicGalleryActivity. Progress is kept as a
 * percentage for getProgress. The gallery's handler is told of progress (4), success (2) or
 * failure (3) only while this message is the photo at the activity's current index.
 */
package com.quararex.tt.chat.ui;

import android.os.Message;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatDownloadListener;
import com.quararex.tt.chat.module.PicDownloadRegistry;

class PicDownloadCallback implements ChatDownloadListener {
    ChatMessage message;
    int progress;
    final PicGalleryActivity activity;

    public PicDownloadCallback(PicGalleryActivity picgalleryactivity, ChatMessage chatmessage) {
        super();
        activity = picgalleryactivity;
        progress = 0;
        message = chatmessage;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onProgress(long downloadSize, long totalSize) {
        // Integer percentage; for example, 300 of 1200 bytes gives 25. totalSize must be positive.
        progress = (int)((downloadSize * 100L) / totalSize);
        // Identity check against the photo now shown, so a background download does not move the
        // visible progress bar.
        if (message == activity.photoList.get(activity.index)) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 4;
            msg.obj = Integer.valueOf(progress);
            activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onResult(boolean result, int responseCode) {
        if (result) {
            progress = 100;
            if (message == activity.photoList.get(activity.index)) {
                activity.handler.sendEmptyMessage(2);
            }
        } else if (message == activity.photoList.get(activity.index)) {
            activity.handler.sendEmptyMessage(3);
        }
        // Removed after either outcome, under flag true, the flag it was registered with.
        PicDownloadRegistry.removeTask(message, true);
    }
}
