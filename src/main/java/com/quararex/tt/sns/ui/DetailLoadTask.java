/*
 * Fetches the first page of comments for a post in the background and stores it on that post.
 * loadDetail calls SnsFacade.getComments, parses the returned JSON with
 * SnsJsonParser.parseCommentPage and assigns the list to params[0].comments. onDetailLoaded asks
 * the activity to refreshData only when all of that succeeded.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;

import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsFeedList;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;
import com.quararex.tt.sns.module.WeiboInfo;

import org.json.JSONException;
import org.json.JSONObject;

class DetailLoadTask extends AsyncTask<WeiboInfo, Void, Boolean> {
    final BaseSNSActivity activity;
    
    DetailLoadTask(BaseSNSActivity context) {
        activity = context;
    }

    @Override
    protected Boolean doInBackground(WeiboInfo... params) {
        return loadDetail(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDetailLoaded(result);
    }

    /**
     * Returns false on any of these: no argument, a null result, a non-zero code, null data,
     * malformed JSON or a null parse result. In each of those cases the post's comments are left
     * unchanged.
     */
    protected Boolean loadDetail(WeiboInfo... params) {
        Thread thread = Thread.currentThread();
        thread.setName(DetailLoadTask.class.getCanonicalName() + "#AsyncTask");

        if (params != null && params.length > 0) {
            // Requests page 1 with 5 items, passing params[0].sdid before params[0].weiboId.
            final SnsMediaRef mediaRef = SnsFacade.getComments(params[0].sdid, params[0].weiboId, 1, 5);
            // Parsing goes ahead only when the code is 0 and the data is non-null.
            if (mediaRef != null && mediaRef.code == 0 && mediaRef.data != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(mediaRef.data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
    
                if (json != null) {
                    SnsFeedList commentInfos = SnsJsonParser.parseCommentPage(json);
                    if (commentInfos != null) {
                        // The WeiboInfo passed to execute is changed in place, so the caller's
                        // object carries the comments afterwards.
                        params[0].comments = commentInfos;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void onDetailLoaded(Boolean result) {
        if (result) {
            activity.refreshData();
        }
    }

}
