/*
 * Loads the avatar image off the UI thread. It decodes the file at the activity's picturePath in
 * the background and stores the bitmap back on the activity. Then, on the UI thread, it hides the
 * progress bar and shows either that bitmap or the default drawable.
 */
package com.quararex.tt.auth.ui;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.SystemUtils;

class AvatarLoadTask extends AsyncTask<Void, Void, Boolean> {

    final CompleteActivity activity;

    AvatarLoadTask(CompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        activity.avatarBitmap = SystemUtils.decodeBitmapFile(activity.picturePath);
        return activity.avatarBitmap != null ? true : false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.progressBar.setVisibility(View.GONE);
        if (result) {
            activity.avatarView.setImageBitmap(activity.avatarBitmap);
        } else {
            activity.avatarView.setImageResource(R.drawable.ic_completefriend_selector);
        }
    }

}
