/*
 * Background task that fetches comment page activity.page, 20 per page, parses it into replyPage
 * and binds the comments on the main thread. showInput stays true from the start of the request
 * until onPostExecute, so the load-more listener skips overlapping loads. Every failure path
 * decrements page, so a caller that raised page before starting the task is back at the last
 * loaded page.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;

import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsFeedList;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;

import org.json.JSONException;
import org.json.JSONObject;

class SnsDetailLoadTask extends AsyncTask<Void, Boolean, Boolean>
{

    SNSDetailActivity activity;

    SnsDetailLoadTask(SNSDetailActivity activity)
    {

        super();

        this.activity = activity;

    }

    protected Boolean doInBackground(Void... params)
    {
        Thread.currentThread().setName(
                SnsDetailLoadTask.class.getCanonicalName() + "#AsyncTask");

        activity.showInput = true;
        SnsMediaRef result = SnsFacade.getComments(activity.ownerId,
                activity.weiboStrId, activity.page, 20);
        if (result != null && result.code == 0)
        {
            if (result.data != null)
            {
                JSONObject jsonObject;
                try
                {
                    jsonObject = new JSONObject(result.data);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    activity.page--;
                    return false;
                }
                SnsFeedList rp =
                        SnsJsonParser.parseCommentPage(jsonObject);
                if (rp == null)
                {
                    activity.page--;
                    return false;
                }
                activity.replyPage = rp;
                // Clearing hasReplyPage lets the end-of-list listener ask for further pages.
                activity.hasReplyPage = false;
                return true;
            }
            else
            {
                activity.page--;
                return false;
            }
        }
        else
        {
            activity.page--;
            return false;
        }
    }

    protected void onPostExecute(Boolean status)
    {
        // Footer state 3 is set whether the load succeeded or failed.
        activity.updateFooter(3);
        if (status)
        {
            activity.bindComments();
        }
        activity.showInput = false;
    }
}
