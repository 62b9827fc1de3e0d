/*
 * Loads the share picture for SharePublicActivity on a background thread. loadPicture decodes the
 * local file into activity.mBmpImage if the file exists; otherwise it starts a thumbnail download
 * when external storage is mounted. onPostExecute passes the Boolean result to showPicture on the
 * UI thread.
 */
package com.quararex.tt.newmessage.uipublic;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.quararex.tt.R;
import com.quararex.tt.util.SystemUtils;

/**
 * Loads the local share picture, or starts downloading the thumbnail when it is missing.
 */

class SharePicLoadTask extends AsyncTask {
    
    final SharePublicActivity activity;

    SharePicLoadTask(SharePublicActivity activity) {
        this.activity = activity;
    }

    protected Boolean loadPicture(Void[] params) {
        Thread.currentThread().setName(getClass().getCanonicalName() + "#"
                + AsyncTask.class.getSimpleName());
        String path = activity.getPicLocal();
        Boolean success = false;
        if (SystemUtils.fileExists(path))
            activity.mBmpImage = BitmapFactory.decodeFile(path);
        else if (Environment.getExternalStorageState().equals("mounted"))
            activity.downloadThumbPic();
        // Success depends only on mBmpImage being non-null, not on which branch ran above.
        if (activity.mBmpImage != null)
            success = true;
        return success;
    }

    protected void showPicture(Boolean success) {
        if (success) {
            activity.mImageviewImage.setImageBitmap(activity.mBmpImage);
        } else {
            // On failure the image view gets a drawable resource in place of a bitmap.
            activity.mImageviewImage.setImageResource(R.drawable.pressed_item_foreground);
        }
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadPicture((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showPicture((Boolean) obj);
    }
}
