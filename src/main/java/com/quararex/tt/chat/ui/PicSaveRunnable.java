/*
 * If oldPath exists, copies it to path with copyFileWithDirs, calls scanMediaFile on the copy, and
 * sends message 1 with the new path to the gallery handler. If oldPath is absent, nothing happens.
 */
package com.quararex.tt.chat.ui;

import android.os.Message;

import com.quararex.tt.util.SystemUtils;

class PicSaveRunnable implements Runnable {
    final PicGalleryActivity activity;
    final String oldPath;
    final String path;

    PicSaveRunnable(PicGalleryActivity galleryActivity, String sourcePath, String targetPath) {
        super();
        activity = galleryActivity;
        oldPath = sourcePath;
        path = targetPath;
    }

    public void run() {
        if (SystemUtils.fileExists(oldPath)) {
            SystemUtils.copyFileWithDirs(oldPath, path);
            SystemUtils.scanMediaFile(activity, path);
            Message message = activity.handler.obtainMessage();
            message.what = 1;
            message.obj = path;
            activity.handler.sendMessage(message);
        }
    }
}
