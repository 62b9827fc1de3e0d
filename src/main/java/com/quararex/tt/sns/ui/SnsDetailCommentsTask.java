/*
 * Background task that fetches the first page of up to 6 favorites for the current post and owner
 * and parses the JSON with parseUserPage. It stores the count and a copy of the users on the
 * activity, and on success onPostExecute calls refreshLikeState on the main thread. A null result,
 * a nonzero code, null data, bad JSON or a null parse result all return false and leave the like
 * fields unchanged.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;

import java.util.ArrayList;

import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;
import com.quararex.tt.sns.module.SnsTopicList;

import org.json.JSONException;
import org.json.JSONObject;

class SnsDetailCommentsTask extends AsyncTask<Void, Boolean, Boolean>
{
    SNSDetailActivity activity;

    SnsDetailCommentsTask(SNSDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Boolean doInBackground(Void... params)
    {
        // Names the worker thread after this class so it can be told apart in thread dumps.
        Thread.currentThread().setName(
                SnsDetailCommentsTask.class.getCanonicalName() + "#AsyncTask");

        SnsMediaRef result = SnsFacade.getFavorites(
                activity.weiboStrId, activity.ownerId, 1,
                6);
        if (result != null && result.code == 0 && result.data != null)
        {
            JSONObject root;
            try
            {
                root = new JSONObject(result.data);
            } catch (JSONException e)
            {
                e.printStackTrace();
                return false;
            }

            if (root != null)
            {
                SnsTopicList commentInfo =
                        SnsJsonParser
                                .parseUserPage(root);

                if (commentInfo != null)
                {
                    activity.likeCount = commentInfo.count;
                    if (commentInfo.users != null)
                    {
                        // The activity gets its own ArrayList; null users become an empty list, so
                        // readers of likeUsers never see null after a success.
                        activity.likeUsers = new ArrayList<>(
                                commentInfo.users);
                    }
                    else
                    {
                        activity.likeUsers = new ArrayList<>();
                    }
                    return true;
                }
            }

        }
        return false;
    }

    protected void onPostExecute(Boolean status)
    {
        if (status)
        {
            activity.refreshLikeState();
        }
    }
}
