/*
 * Prepares the newly selected gallery photo. It stores the index, sets the "n / total" title, and
 * checks two local files for the message's summary. For the flag-true path, it hides the bar if
 * the file exists; otherwise it reuses or registers a PicDownloadCallback and shows that
 * callback's progress. For the flag-false path, it registers a PicGalleryDownloadCallback when the
 * file is missing and no task exists yet.
 */
package com.quararex.tt.chat.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.PicDownloadRegistry;
import com.quararex.tt.util.SystemUtils;

class PicGallerySelectListener implements AdapterView.OnItemSelectedListener {
    final PicGalleryActivity activity;

    PicGallerySelectListener(PicGalleryActivity picgalleryactivity) {
        super();
        activity = picgalleryactivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PicDownloadCallback callback;
        activity.index = position;
        // Position is zero-based, so the third photo of 10 shows "3 / 10".
        activity.titleText.setText((new StringBuilder()).append("").append(1 + activity.index).append(" / ").append(activity.galleryAdapter.getCount()).toString());
        ChatMessage msgselected = (ChatMessage)activity.photoList.get(activity.index);
        String urlPath = ((ChatMessage)activity.photoList.get(position)).getSummary();
        if (SystemUtils.fileExists(ChatInfoInvoke.getImagePath(urlPath, true))) {
            activity.handler.sendEmptyMessage(5);
        } else {
            // Reusing the registered callback keeps its progress across reselection; returning to
            // a photo at 40% shows 40 rather than 0.
            if (PicDownloadRegistry.hasTask(msgselected, true)) {
                // The cast requires the flag-true registry entry for this message to be a
                // PicDownloadCallback.
                callback = (PicDownloadCallback)PicDownloadRegistry.getTask(msgselected, true);
            } else {
                callback = new PicDownloadCallback(activity, msgselected);
                PicDownloadRegistry.addTask(msgselected, callback, true);
            }
            Message message = activity.handler.obtainMessage();
            message.what = 4;
            message.obj = Integer.valueOf(callback.getProgress());
            activity.handler.sendMessage(message);
        }
        // Runs regardless of the outcome of the first check.
        if (!SystemUtils.fileExists(ChatInfoInvoke.getImagePath(urlPath, false)) && !PicDownloadRegistry.hasTask(msgselected, false)) {
            PicGalleryDownloadCallback thumbCallback = new PicGalleryDownloadCallback(this, msgselected);
            PicDownloadRegistry.addTask(msgselected, thumbCallback, false);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
