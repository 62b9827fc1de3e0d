/*
 * Applies gallery updates on the looper of the thread that created it. The message codes come from
 * PicSaveRunnable, PicDownloadCallback and PicGallerySelectListener.
 */
package com.quararex.tt.chat.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;

class PicGalleryHandler extends Handler {
    final PicGalleryActivity activity;

    PicGalleryHandler(PicGalleryActivity picgalleryactivity) {
        super();
        activity = picgalleryactivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 1: obj is the saved file's path, shown in a long toast.
            case 1: 
                String imagePath = (String)msg.obj;
                Toast.makeText(activity, activity.getString(R.string.ttmsg_save_pic_path, new Object[]{imagePath}), Toast.LENGTH_LONG).show();
                break;

            // 2: the download succeeded; the bar is hidden and the gallery adapter is told to
            // redraw.
            case 2: 
                activity.downloadProgress.setVisibility(View.GONE);
                activity.galleryAdapter.notifyDataSetChanged();
                break;

            case 3: 
                activity.downloadProgress.setVisibility(View.GONE);
                Toast.makeText(activity, R.string.ttmsg_pic_download_failed, Toast.LENGTH_SHORT).show();
                break;

            // 4: obj is a percentage from getProgress or onProgress; the bar is made visible each
            // time.
            case 4: 
                int i = ((Integer)msg.obj).intValue();
                activity.downloadProgress.setVisibility(View.VISIBLE);
                activity.downloadProgress.setProgress(i);
                break;

            // 5: sent when the selected photo's flag-true file already exists.
            case 5: 
                activity.downloadProgress.setVisibility(View.GONE);
                break;
        }
    }
}
