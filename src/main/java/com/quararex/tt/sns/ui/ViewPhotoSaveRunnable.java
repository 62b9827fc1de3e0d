/*
 * Runnable that copies the current photo into the photo directory as "sns_pic" plus the md5 hex of
 * its path plus ".jpg". It registers the copy with the media scanner and sends the new path to the
 * handler as message 3. An existing file gets message 2 and no copy, and a null directory sends no
 * message.
 */
package com.quararex.tt.sns.ui;

import android.os.Message;

import java.io.File;

import com.quararex.tt.util.SystemUtils;

class ViewPhotoSaveRunnable implements Runnable
{

    ViewPhotoActivity activity;

    ViewPhotoSaveRunnable(ViewPhotoActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        File dir = SystemUtils.getPhotoDirectory();
        if (dir != null)
        {
            String url = activity.currentUrl;
            // Hashing the source path gives each photo one fixed file name, so saving the same
            // photo twice hits the exists check.
            String tback = dir + File.separator + "sns_pic"
                    + SystemUtils.md5Hex(url) + ".jpg";
            if (SystemUtils.fileExists(tback))
            {
                activity.handler.sendEmptyMessage(2);
                return;
            }
            SystemUtils.copyFileWithDirs(url, tback);
            SystemUtils.scanMediaFile(activity, tback);
            Message msg = activity.handler.obtainMessage();
            msg.what = 3;
            msg.obj = tback;
            activity.handler.sendMessage(msg);
        }
    }
}
