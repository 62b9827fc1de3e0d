/*
 * Deletes the post shown by the detail activity on a background thread and closes the detail
 * screen once the server accepts the request.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsMediaRef;

/**
 * Sends the request for ownerId and weiboStrId. A zero result code dispatches 16900 with the post
 * and finishes the activity; anything else shows the delete-failure toast.
 */
class SnsDetailDeleteTask extends AsyncTask<Void, Boolean, Boolean>
{
    SNSDetailActivity activity;

    SnsDetailDeleteTask(SNSDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Boolean doInBackground(Void... params)
    {
        // Names the worker thread after this class for thread dumps.
        Thread.currentThread().setName(
                SnsDetailDeleteTask.class.getCanonicalName() + "#AsyncTask");

        SnsMediaRef result = SnsFacade.deleteWeibo(
                        activity.ownerId, activity.weiboStrId);
        // A null result counts as failure, just like any nonzero code.
        if (result != null && result.code == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected void onPostExecute(Boolean status)
    {
        if (status)
        {
            // The payload is the activity's current weibo, the post that was just deleted.
            UIEventCenter.dispatchEvent(
                    16900, 0,
                    activity.weibo);
            activity.finish();
        }
        else
        {
            Toast.makeText(activity, R.string.sns_detail_del_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
