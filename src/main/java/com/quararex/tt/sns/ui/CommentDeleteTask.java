/*
 * Deletes one comment from a post in the background and reports the result on the UI thread. The
 * Bundle passed to execute holds the post under "weiboinfo" and the comment under "commentinfo".
 * deleteComment reads both, calls SnsFacade.deleteComment and returns the outcome as a Boolean.
 * onDeleteResult then dispatches UI event 16902 with the post on success, or shows a failure toast
 * otherwise.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.SnsMediaRef;
import com.quararex.tt.sns.module.WeiboInfo;

class CommentDeleteTask extends AsyncTask<Bundle, Void, Boolean> {
    final BaseSNSActivity activity;
    /**
     * Set on the background thread in deleteComment and read later in onDeleteResult, so the post
     * can go with the event dispatch.
     */
    WeiboInfo weiboInfo;
    CommentInfo commentInfo;
    
    CommentDeleteTask(BaseSNSActivity context) {
        activity = context;
    }

    @Override
    protected Boolean doInBackground(Bundle... params) {
        return deleteComment(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDeleteResult(result);
    }

    protected Boolean deleteComment(Bundle... params) {
        Thread thread = Thread.currentThread();
        thread.setName(CommentDeleteTask.class.getCanonicalName() + "#AsyncTask");

        // Only the first Bundle is read. A null or empty argument list, or a missing post or
        // comment, returns false without a network call.
        if (params != null && params.length > 0) {
            weiboInfo = (WeiboInfo) params[0].getSerializable("weiboinfo");
            commentInfo = (CommentInfo) params[0].getSerializable("commentinfo");
            if (weiboInfo != null && commentInfo != null) {
                final SnsMediaRef res = SnsFacade.deleteComment(weiboInfo.weiboId, weiboInfo.sdid, commentInfo.commentId);
                // Success needs a non-null result whose code is 0; anything else shows the failure
                // toast.
                if (res != null && res.code == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void onDeleteResult(Boolean result) {
        if (result) {
            UIEventCenter.dispatchEvent(16902, 0, weiboInfo);
        } else {
            Toast.makeText(activity, R.string.sns_detail_del_fail, Toast.LENGTH_SHORT).show();
        }
    }

}
