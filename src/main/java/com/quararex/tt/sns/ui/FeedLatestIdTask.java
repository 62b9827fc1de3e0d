package com.quararex.tt.sns.ui;

import android.os.AsyncTask;

import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsMediaRef;

/**
 * Reads targetUserId from getLastUserId in the background and returns an image type.
 */
class FeedLatestIdTask extends AsyncTask<Void, Void, Integer> {
    final FeedActivity activity;

    FeedLatestIdTask(FeedActivity context) {
        activity = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadLatestId(params);
    }

    protected Integer loadLatestId(Void... params) {
        Thread thread = Thread.currentThread();
        thread.setName(FeedLatestIdTask.class.getCanonicalName() + "#AsyncTask");

        final SnsMediaRef mediaRef = SnsFacade.getLastUserId();
        if (mediaRef != null && mediaRef.code == 0 && mediaRef.data != null) {
            try {
                // data must parse as a long; a parse failure resets targetUserId to 0 and returns the
                // multi-image type.
                activity.targetUserId = Long.valueOf(mediaRef.data);
            } catch (Exception e) {
                e.printStackTrace();
                activity.targetUserId = 0L;

                return SnsViewUtil.TYPE_MULTI_IMAGE;
            }

            // Only a non-zero id starts the theme task and yields the one-image type. Zero or a
            // failed query gives multi-image.
            if (activity.targetUserId != 0L) {
                activity.startThemeTask();
                return SnsViewUtil.TYPE_ONE_IMAGE;
            }
        }

        return SnsViewUtil.TYPE_MULTI_IMAGE;
    }

}
