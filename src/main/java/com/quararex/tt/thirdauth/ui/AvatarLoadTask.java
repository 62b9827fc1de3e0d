/*
 * Loads the completion screen's avatar off the UI thread. doInBackground downloads the third-party
 * image URL or decodes the local file, depending on the activity's picSource, and stores the
 * bitmap in the activity. onPostExecute then hides the progress bar and shows that bitmap or a
 * default drawable.
 */
package com.quararex.tt.thirdauth.ui;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.SystemUtils;

class AvatarLoadTask extends AsyncTask<Void, Void, Boolean> {
    final ThirdLoginCompleteActivity activity;
    AvatarLoadTask(ThirdLoginCompleteActivity activity) {
        super();
        this.activity = activity;
    }

    protected Boolean loadAvatar(Void... params) {
        if (activity.picSource == 1) {
            activity.avatarBitmap = SystemUtils.downloadBitmap(activity.imageUrl);
        } else {
            activity.avatarBitmap = SystemUtils.decodeBitmapFile(activity.localImagePath);
        }
        // True only when a bitmap was produced; a failed download or decode gives false and the
        // placeholder image.
        return activity.avatarBitmap != null ? true : false;
    }

    protected void showAvatar(Boolean result) {
        activity.progressBar.setVisibility(View.GONE);
        if (result) {
            activity.avatarView.setImageBitmap(activity.avatarBitmap);
        } else {
            activity.avatarView.setImageResource(R.drawable.ic_completefriend_selector);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadAvatar(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showAvatar(result);
    }
}
