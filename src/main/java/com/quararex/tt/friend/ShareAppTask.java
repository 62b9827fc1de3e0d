/*
 * Shares the loaded app's name and description as plain text through the system share chooser,
 * showing the activity's progress dialog while the task runs. The intent is built and started
 * inside doInBackground, so appDetail must already be set when the task executes. onPostExecute
 * dismisses the progress dialog.
 */
package com.quararex.tt.friend;

import android.content.Intent;
import android.os.AsyncTask;

import com.quararex.tt.R;

class ShareAppTask extends AsyncTask<Void, Void, Void> {
    final FriendAppDetailActivity activity;

    ShareAppTask(FriendAppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void shareApp(Void... params) {
        Thread.currentThread().setName(ShareAppTask.class.getCanonicalName() + "#AsyncTask");
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_with_other_title));
        // The format string receives the name first and the description second.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_detail_share_content,
                activity.appDetail.getName(), activity.appDetail.getDescription()));
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_with_other_title)));
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null progressDialog simply skips showing it; the share still proceeds.
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
    }

    protected void dismissProgress(Void result) {
        super.onPostExecute(result);
        // Any exception from dismiss is printed instead of propagated.
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return shareApp(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        dismissProgress(result);
    }
}
