/*
 * Loads the signed-in user's cached background picture on a worker thread and shows it in the
 * activity's theme image view. The background step decodes the file into activity.themeBitmap. The
 * UI step then reads that field, so the two steps share it. If no usable bitmap results, the
 * worker asks ContentCacheFacade to refresh the picture, and the UI step shows a theme resource
 * looked up for the user's own account id instead.
 */
package com.quararex.tt.sns.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.facade.ContentCacheFacade;
import com.quararex.tt.util.SystemUtils;

class LocalImageLoadTask extends AsyncTask<Void, Void, Boolean> {
    final FeedActivity activity;

    LocalImageLoadTask(FeedActivity tfeedactivity) {
        super();
        activity = tfeedactivity;
    }

    /**
     * Called by doInBackground on the worker thread. Returns true only when a path is known, the
     * file exists and decoding gives a non-null bitmap. A missing path, a missing file, a decode
     * exception or a null decode all fall through to refreshBackPic and return false.
     */
    protected Boolean loadBitmap(Void avoid[]) {
        // A named thread is easy to pick out in stack traces and thread dumps.
        Thread.currentThread().setName(LocalImageLoadTask.class.getCanonicalName() + "#AsyncTask");
        String path = ContentCacheFacade.getBackPicPath(activity.userId);
        if (path != null && SystemUtils.fileExists(path)) {
            try {
                activity.themeBitmap = BitmapFactory.decodeFile(path);
            } catch (Exception exception) {
                activity.themeBitmap = null;
                exception.printStackTrace();
            }
            if (activity.themeBitmap != null) {
                return true;
            }
        }
        ContentCacheFacade.refreshBackPic(activity.userId);
        return false;
    }

    /**
     * Called by onPostExecute on the UI thread, so setting the image view here is allowed. It
     * relies on themeBitmap having been set by loadBitmap.
     */
    protected void showBitmap(Boolean boolean1) {
        if (boolean1.booleanValue()) {
            activity.themeImage.setImageBitmap(activity.themeBitmap);
        } else {
            activity.themeImage.setImageResource(ContentCacheFacade.getThemeResId(MessageInterface.getSelfImid()));
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showBitmap(result);
    }
}
