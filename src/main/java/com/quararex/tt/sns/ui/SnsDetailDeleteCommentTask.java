/*
 * Background task that asks SnsFacade to delete the activity's pendingDeleteComment from the
 * current post. On success it runs on the main thread to remove the matching row, lower the reply
 * total, relayout and dispatch event 16902 with the post. A failed or null result shows the
 * delete-failure toast instead.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.SnsMediaRef;

class SnsDetailDeleteCommentTask extends AsyncTask<Void, Boolean, Boolean>
{
    SNSDetailActivity activity;

    SnsDetailDeleteCommentTask(SNSDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Boolean doInBackground(Void... params)
    {
        Thread.currentThread().setName(
                SnsDetailDeleteCommentTask.class.getCanonicalName() + "#AsyncTask");

        // pendingDeleteComment must be set before the task runs; it is read here and again in
        // onPostExecute.
        SnsMediaRef result = SnsFacade.deleteComment(
                        activity.weiboStrId, activity.ownerId, activity.pendingDeleteComment.commentId);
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
            // The row at selectedPosition is removed only if it still has the same commentId and
            // ctime as the pending comment, so a list that changed during the request keeps its
            // rows.
            Object item = activity.getItem(activity.selectedPosition);
            if (item != null && item instanceof CommentInfo)
            {
                CommentInfo comment = (CommentInfo) item;
                if (activity.pendingDeleteComment.commentId
                        .equals(comment.commentId)
                        && activity.pendingDeleteComment.ctime == comment.ctime)
                {
                    activity.removeItem(activity.selectedPosition);
                    activity.commentAdapter.notifyDataSetChanged();
                    activity.replyPage.total--;
                    activity.refreshLayout();
                }
                // Dispatched whenever the selected row is a comment, even when it no longer
                // matches and nothing was removed.
                UIEventCenter.dispatchEvent(
                        16902, 0,
                        activity.weibo);
            }
        }
        else
        {
            Toast.makeText(activity, R.string.sns_detail_del_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
