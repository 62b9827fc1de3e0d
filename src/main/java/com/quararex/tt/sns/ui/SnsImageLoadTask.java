/*
 * Background task that decodes the cached cover file for the lastUpdateTime key into
 * activity.themeBitmap and then sets it on themeImage. When the path is null, the file is missing
 * or decoding fails, it asks ContentCacheFacade to refresh the cover, and the view shows a
 * resource image instead.
 */
package com.quararex.tt.sns.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.sns.facade.ContentCacheFacade;
import com.quararex.tt.util.SystemUtils;

class SnsImageLoadTask extends AsyncTask<Void, Boolean, Boolean>
{

    SNSActivity activity;

    SnsImageLoadTask(SNSActivity activity)
    {

        super();

        this.activity = activity;

    }

    protected Boolean doInBackground(Void... params)
    {
        Thread.currentThread().setName(
                SnsImageLoadTask.class.getCanonicalName() + "#AsyncTask");

        String tback = ContentCacheFacade
                .getBackPicPath(activity.lastUpdateTime);
        if (tback != null && SystemUtils.fileExists(tback))
        {
            try
            {
                // decodeFile gives null for an unreadable image; the catch covers thrown
                // exceptions, so both cases end with a null bitmap and a false result.
                activity.themeBitmap = BitmapFactory
                        .decodeFile(tback);
            }
            catch (Exception e)
            {
                activity.themeBitmap = null;
                e.printStackTrace();
            }
            if (activity.themeBitmap != null)
            {
                return true;
            }
        }
        // Reached on every failure path, including a decode that returned null.
        ContentCacheFacade.refreshBackPic(activity.lastUpdateTime);
        return false;
    }

    protected void onPostExecute(Boolean status)
    {
        if (status)
        {
            activity.themeImage
                    .setImageBitmap(activity.themeBitmap);
        }
        else
        {
            // The fallback resource id comes from getThemeResId for the same key.
            activity.themeImage
                    .setImageResource(ContentCacheFacade.getThemeResId(activity.lastUpdateTime));
        }
    }
}
